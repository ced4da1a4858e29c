/*
 * Hosts the game: onCreate inflates the layout, wires the bridge web view to the game_url string
 * and the placeholder image, then sends init_in_activity; resume, pause and destroy each send
 * their own channel event after the superclass call.
 */
package com.dalnotor.h5game

import android.app.Activity
import android.os.Bundle
import com.dalnotor.h5game.webview.ShWebView
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.mibelix.channel.ChannelEvent
import com.mibelix.commanlib.ChannelData
import com.mibelix.matan.R

class MainActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // StartTest expects the game URL loaded and the placeholder visible, with the splash
        // picked for the current orientation.
        ShWebView.Builder()
            .webView(requireViewById<BridgeWebView>(R.id.web_view))
            .url(getString(R.string.game_url))
            .addIvPlaceholder(requireViewById(R.id.iv_placeholder))
            .build()
        ChannelEvent.onEvent(ChannelData.buildInitInActivity(this))
    }

    override fun onResume() {
        super.onResume()
        ChannelEvent.onEvent(ChannelData.buildOnResumeData(this))
    }

    override fun onPause() {
        super.onPause()
        ChannelEvent.onEvent(ChannelData.buildOnPauseData(this))
    }

    override fun onDestroy() {
        super.onDestroy()
        ChannelEvent.onEvent(ChannelData.ON_DESTROY)
    }
}
