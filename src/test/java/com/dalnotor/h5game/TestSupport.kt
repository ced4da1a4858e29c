/*
 * Helpers the Robolectric tests share: events reads the channel payloads that the ChannelEvent
 * stub writes to the log, setChannel changes the package's CHANNEL meta-data, and call acts as the
 * page on the bridge.
 */
package com.dalnotor.h5game

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.mibelix.matan.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import java.net.URLEncoder

val MainActivity.webView: BridgeWebView get() = requireViewById(R.id.web_view)

/** The payloads that reached ChannelEvent, oldest first. */
fun events() = ShadowLog.getLogsForTag("ChannelEvent").map { JSONObject(it.msg) }

fun setChannel(channel: String) = RuntimeEnvironment.getApplication().let {
    shadowOf(it.packageManager).getInternalMutablePackageInfo(it.packageName).applicationInfo!!.metaData.putString("CHANNEL", channel)
}

/** Calls a bridge handler as the page does; returns the answer sent back to the page, or null. */
fun BridgeWebView.call(name: String, data: String? = null): String? {
    // Clears the last script first, so an empty one afterwards means no answer came during the
    // call.
    evaluateJavascript("", null)
    val url = "bridge://$name?callbackId=7" + (data?.let { "&data=" + URLEncoder.encode(it, "UTF-8") } ?: "")
    assertEquals(true, shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, url))
    val js = shadowOf(this).lastEvaluatedJavascript
    if (js.isEmpty()) return null
    // Strips bridgeCallback( and ) and reads the two quoted arguments as a JSON array; a null
    // answer arrives as an empty string.
    val args = JSONArray("[" + js.removePrefix("bridgeCallback(").removeSuffix(")") + "]")
    assertEquals("7", args.getString(0))
    return args.getString(1)
}
