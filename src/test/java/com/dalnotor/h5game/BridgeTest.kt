/*
 * Drives MainActivity's bridge handlers the way the page does, through call, and checks answers
 * and side effects: preferences, dialogs, the saved picture, channel events, request signing, the
 * chrome client, the splash and the reload timer. Delayed steps run only when a test moves the
 * main looper on with idleFor.
 */
package com.dalnotor.h5game

import android.app.AlertDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.pm.ActivityInfo
import android.graphics.BitmapFactory
import android.os.Environment
import android.os.Looper
import android.webkit.JsResult
import android.widget.ImageView
import com.dalnotor.h5game.util.DeviceUtils
import com.dalnotor.h5game.webview.AppWebViewClient
import com.mibelix.matan.R
import com.sh.loadingdialog.LoadingDialog
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaScannerConnection
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class BridgeTest {

    /**
     * Built on first use, after any setChannel call; JUnit makes a new test instance per test, so
     * each test gets its own activity.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private val web by lazy { activity.webView }

    @Test
    fun initializeInfoAnswersTheDeviceInfo() {
        val answer = JSONObject(web.call("InitializeInfo")!!)
        assertEquals(DeviceUtils.toUnicode(App.sp.deviceInfo, "UTF-8"), answer.getString("Header"))
        assertEquals("official", JSONObject(answer.getString("Header")).getString("channel"))
        assertEquals("[]", answer.getString("accountList"))
        assertTrue(App.sp.x5Initialized)
    }

    @Test
    fun setAccountIsListedOncePerUsername() {
        web.call("setAccount", """{"username":"u1","password":"p1"}""")
        web.call("setAccount", """{"username":"u2","password":"p2"}""")
        // After each call the list reads [u1/p1], then [u2, u1/p1], then [u1/p3, u2]: the newest
        // save goes first and replaces an entry with the same username.
        web.call("setAccount", """{"username":"u1","password":"p3"}""")
        assertEquals("""[{"username":"u1","password":"p3"},{"username":"u2","password":"p2"}]""",
            JSONObject(web.call("InitializeInfo")!!).getString("accountList"))
    }

    @Test
    fun takeSnapShotShowsTheAccountAndSavesItsPicture() {
        web.call("takeSnapShot", """{"username":"guest7","password":"pw9"}""")
        val message = shadowOf(ShadowDialog.getLatestDialog() as AlertDialog).message.toString()
        assertTrue(message.contains("guest7") && message.contains("pw9"))
        // Moving the clock 500 ms lets the delayed save run; single() then demands exactly one PNG
        // in Pictures that decodes, and its path must be the one sent to the media scanner.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
        val pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()!!
        assertNotNull(BitmapFactory.decodeFile(pictures.single().path))
        assertEquals(setOf(pictures[0].absolutePath), ShadowMediaScannerConnection.getSavedPaths())
    }

    @Test
    fun getCopyTextAnswersTheClipboard() {
        assertEquals("""{"content":""}""", web.call("getCopyText"))
        activity.getSystemService(ClipboardManager::class.java)!!.setPrimaryClip(ClipData.newPlainText("", "code 42"))
        assertEquals("""{"content":"code 42"}""", web.call("getCopyText"))
    }

    @Test
    fun registerAndLoginReachTheChannel() {
        web.call("enrollReport", "u1")
        web.call("loginReport", "u2")
        // takeLast(2) skips the init and lifecycle events already logged while the activity
        // started.
        assertEquals(listOf("""{"event_key":"on_register","on_register":"u1"}""", """{"event_key":"on_login","on_login":"u2"}"""),
            events().takeLast(2).map { it.toString() })
    }

    @Test
    fun takeTransactionHandsTheOrderOn() {
        web.call("takeTransaction", "O-1")
        // The order number is kept on the web view client, which hands it to the purchase timer
        // when a payment URL loads.
        assertEquals("O-1", (shadowOf(web).webViewClient as AppWebViewClient).orderNo)
        assertEquals("""{"event_key":"on_order","on_order":"O-1"}""", events().last().toString())
    }

    @Test
    fun makeSafeSignsTheNonEmptySimpleValuesInKeyOrder() {
        val page = """{"role":"r1","amount":6,"empty":"","extend_data":"x","goods":{"id":1}}"""
        for (name in listOf("makeSafe", "makeSafeAgain")) {
            // Both handlers give the number 6 back as the string "6"; the sign covers only amount
            // and role in key order, leaving out the empty value, the nested goods object and
            // extend_data.
            val answer = JSONObject(web.call(name, page)!!)
            assertEquals("6", answer.get("amount"))
            // MD5 of "amount=6&role=r1&key=h5game-pay-key"
            assertEquals("55f81555b88e896de7ccd416683ba310", answer.getString("sign"))
        }
    }

    @Test
    fun tencentChannelHasNoMakeSafe() {
        setChannel("tencent")
        // No answer comes back for makeSafe on this channel, while makeSafeAgain still answers.
        assertNull(web.call("makeSafe", "{}"))
        assertNotNull(web.call("makeSafeAgain", "{}"))
    }

    @Test
    fun chromeClientShowsLoadingAndConfirmsSoundErrors() {
        val chrome = shadowOf(web).webChromeClient
        // Progress below 100 shows the loading dialog; 100 dismisses the same one.
        chrome.onProgressChanged(web, 40)
        val loading = ShadowDialog.getLatestDialog() as LoadingDialog
        assertTrue(loading.isShowing)
        assertEquals("游戏加载中", loading.message.text)
        chrome.onProgressChanged(web, 100)
        assertFalse(loading.isShowing)
        var confirmed = false
        assertTrue(chrome.onJsAlert(web, null, "sound decode error", JsResult { confirmed = true }))
        assertTrue(confirmed)
    }

    @Test
    fun landscapeShowsTheLandSplash() {
        val controller = Robolectric.buildActivity(MainActivity::class.java)
        controller.get().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        val placeholder = controller.setup().get().requireViewById<ImageView>(R.id.iv_placeholder)
        assertEquals(R.mipmap.splash_bg_land, shadowOf(placeholder.drawable).createdFromResId)
    }

    @Test
    fun pageIsReloadedUntilItInitializes() {
        val looper = shadowOf(Looper.getMainLooper())
        val gameUrl = activity.getString(R.string.game_url)
        // Without an InitializeInfo call, a blank page is replaced by the game URL within 10 s and
        // again within 5 s; once the page has called it, the blank page stays.
        web.loadUrl("about:blank")
        looper.idleFor(Duration.ofSeconds(10))
        assertEquals(gameUrl, shadowOf(web).lastLoadedUrl)
        web.loadUrl("about:blank")
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals(gameUrl, shadowOf(web).lastLoadedUrl)
        web.call("InitializeInfo")
        web.loadUrl("about:blank")
        looper.idleFor(Duration.ofSeconds(5))
        assertEquals("about:blank", shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun toUnicodeEscapesOnlyNonAscii() {
        assertEquals("a-1 \\u6e38\\u620f", DeviceUtils.toUnicode("a-1 游戏", "UTF-8"))
    }
}
