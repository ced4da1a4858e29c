package com.dalnotor.h5game.webview

import android.content.Context
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.github.lzyzsd.jsbridge.BridgeWebViewClient

class AppWebViewClient(private val context: Context, webView: BridgeWebView) : BridgeWebViewClient(webView) {

    var orderNo = ""
}
