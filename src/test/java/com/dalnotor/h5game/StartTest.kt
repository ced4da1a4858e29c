/*
 * Starts MainActivity through setup and checks the game URL load, the visible portrait splash and
 * the channel events. Trace: App start sends init_in_app and active, onCreate sends
 * init_in_activity, setup's resume sends on_resume, then pause, resume and destroy add on_pause,
 * on_resume and on_destroy.
 */
package com.dalnotor.h5game

import android.view.View
import android.widget.ImageView
import com.mibelix.matan.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StartTest {

    @Test
    fun launchLoadsTheGameAndReportsTheLifecycle() {
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        assertEquals(activity.getString(R.string.game_url), shadowOf(activity.webView).lastLoadedUrl)
        val placeholder = activity.requireViewById<ImageView>(R.id.iv_placeholder)
        assertEquals(View.VISIBLE, placeholder.visibility)
        assertEquals(R.mipmap.splash_bg_portrait, shadowOf(placeholder.drawable).createdFromResId)
        controller.pause().resume().destroy()
        assertEquals(
            listOf("init_in_app", "active", "init_in_activity", "on_resume", "on_pause", "on_resume", "on_destroy"),
            events().map { it.getString("event_key") })
    }
}
