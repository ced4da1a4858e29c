// Stand-in for JsBridge's client. The page calls a handler by loading
// bridge://NAME?data=DATA&callbackId=ID and gets the answer through bridgeCallback(ID, answer).
package com.github.lzyzsd.jsbridge;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONObject;

public class BridgeWebViewClient extends WebViewClient {
    private final BridgeWebView webView;

    public BridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (!url.startsWith("bridge://")) return false;
        Uri uri = Uri.parse(url);
        BridgeHandler handler = webView.messageHandlers.get(uri.getHost());
        String callbackId = uri.getQueryParameter("callbackId");
        if (handler != null) {
            handler.handler(uri.getQueryParameter("data"), answer -> webView.evaluateJavascript(
                    "bridgeCallback(" + JSONObject.quote(callbackId) + "," + JSONObject.quote(answer) + ")", null));
        }
        return true;
    }
}
