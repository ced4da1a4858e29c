package com.dalnotor.h5game.webview

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.webkit.WebView
import com.dalnotor.h5game.channel.ConfigUtils
import com.dalnotor.h5game.task.ReportPurchaseEventTimer
import com.dalnotor.h5game.task.ReportPurchaseEventTimer602
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

class AppWebViewClient(private val context: Context, webView: BridgeWebView) : BridgeWebViewClient(webView) {

    var orderNo = ""
    var auth = ""

    /**
     * Opens a payment app's URL and polls the order until the purchase is reported; other URLs go
     * to the bridge.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        val payType = when {
            url.startsWith("weixin://") -> "wechat"
            url.startsWith("alipays://") -> "alipay"
            else -> return super.shouldOverrideUrlLoading(view, url)
        }
        // With no app for the scheme this throws before any timer starts.
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        val channel = ConfigUtils.getChannel(context)
        if (channel == "602") {
            ReportPurchaseEventTimer602(context, orderNo, auth, payType).start()
        } else {
            ReportPurchaseEventTimer(context, channel, orderNo, auth, payType).start()
        }
        return true
    }
}
