/*
 * Wraps a BridgeWebView that hosts an H5 game. Construction configures the WebView, registers the
 * JavaScript bridge handlers the page calls by name, installs a chrome client, loads the URL and
 * shows a placeholder image chosen by screen orientation. InitializeInfo sets isInitialized; a
 * 10-second check and LoopTimer read that flag to decide whether to keep reloading the page. The
 * login and order handlers write into the shared AppWebViewClient, and the signing handlers return
 * the page's JSON with an added sign field. Builder collects the WebView and URL, and both must be
 * set before build.
 */
package com.dalnotor.h5game.webview

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.graphics.Bitmap
import android.os.CountDownTimer
import android.os.Handler
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import com.mibelix.channel.ChannelEvent
import com.mibelix.commanlib.ChannelData
import com.mibelix.commanlib.EventType
import com.mibelix.commanlib.appendNameValuePair
import com.mibelix.matan.R
import com.github.lzyzsd.jsbridge.BridgeWebView
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.dalnotor.h5game.App
import com.dalnotor.h5game.bean.ClipDataBean
import com.dalnotor.h5game.bean.LoginResult
import com.dalnotor.h5game.bean.RegisterResult
import com.dalnotor.h5game.channel.ConfigUtils
import com.dalnotor.h5game.util.DeviceUtils
import com.dalnotor.h5game.util.ScreenShotUtil
import com.dalnotor.h5game.util.getAccountList
import com.dalnotor.h5game.util.saveAccount
import com.sh.loadingdialog.LoadingDialog
import org.json.JSONObject
import java.util.TreeMap

class ShWebView(private var webView: BridgeWebView,
                private var url: String,
                private val ivPlaceholder: ImageView? = null,
                private var loadingDialog: LoadingDialog? = null) {

    init {
        val context = webView.context
        webView.apply {
            settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                setAppCacheMaxSize(8 * 1024 * 1024) // 缓存大小
                setAppCachePath(context.applicationContext.cacheDir.absolutePath)
                allowFileAccess = true
                setAppCacheEnabled(true)
                javaScriptCanOpenWindowsAutomatically = true
                setSupportMultipleWindows(true)
            }
            // One client instance is kept so that the loginSuccessful and takeTransaction handlers
            // below can write auth and orderNo into it later.
            val client = AppWebViewClient(context, webView)
            webViewClient = client

            // The page calls this once it is ready. Setting the flag here is what stops the reload
            // loop started from init.
            registerHandler("InitializeInfo") { _, function ->
                isInitialized = true
                val toUnicode = DeviceUtils.toUnicode(App.sp.deviceInfo, "UTF-8")
                val jsonObject = JsonObject().also {
                    it.addProperty("Header",toUnicode) //设备信息
                    val accountList = context.getAccountList()
                    // The list is embedded as a JSON string, not as an array, so the page must
                    // parse it a second time. A null list is sent as the string "[]".
                    it.addProperty("accountList",if (accountList == null)"[]" else Gson().toJson(accountList)) //账号列表数据
                   }
                function.onCallBack(jsonObject.toString())

                App.sp.x5Initialized = true
            }
            // Builds an object whose event type is stored twice, once under event_key and once as
            // the key for the raw page data. For example, if the type were "X", the object is
            // {"event_key":"X","X":data}.
            registerHandler("enrollReport") { data, _ ->
                val channelData = ChannelData(
                    context,
                    JSONObject().appendNameValuePair("event_key", EventType.ON_REGISTER.getEventType())
                        .appendNameValuePair(EventType.ON_REGISTER.getEventType(), data)
                )
                ChannelEvent.onEvent(channelData)
            }
            // Same shape as enrollReport, built with the login event type.
            registerHandler("loginReport") { data, _ ->
                val channelData = ChannelData(
                    context,
                    JSONObject().appendNameValuePair("event_key", EventType.ON_LOGIN.getEventType())
                        .appendNameValuePair(EventType.ON_LOGIN.getEventType(), data)
                )
                ChannelEvent.onEvent(channelData)
            }
            // Parses the guest registration, shows its username and password in a dialog, and then
            // saves a screenshot of that dialog to the gallery.
            registerHandler("takeSnapShot") { data, _ ->
                registerResult = Gson().fromJson(data, RegisterResult::class.java)
                val message =
                    "亲爱的玩家，您的游客账号为：${registerResult.username}，密码为${registerResult.password}\n\n请妥善保存账号，账号密码截图已为您保存至相册。\n\n游客模式下无法保障数据安全，删除游戏、更换设备都可能导致游戏数据被清除，强烈建议您在个人中心绑定手机。"
                val dialog = AlertDialog.Builder(context)
                    .setTitle("温馨提示")
                    .setMessage(message)
                    .setNegativeButton("确定") { dialog, _ ->
                        dialog.dismiss()
                    }
                    .show()
                // The 500 ms delay gives the dialog time to be drawn before it is captured.
                Handler().postDelayed({
                    try {
                        val bitmap = ScreenShotUtil.captureScreen(dialog)
                        // If the context is not an Activity, this cast throws, and the catch below
                        // swallows the error together with any capture or save failure.
                        ScreenShotUtil.saveImageToGallery(context as Activity, bitmap)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }, 500)

            }
            registerHandler("setAccount") { data, _ ->
                val registerResult = Gson().fromJson(data, RegisterResult::class.java)
                // Gson returns null for empty or "null" input, and in that case nothing is saved.
                registerResult?.let { context.saveAccount(it) }
            }
            registerHandler("getCopyText") { _, function ->
                val cm: ClipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                // 获取粘贴数据
                val primaryClip = cm.primaryClip
                // Only the first clip item is read. An empty clipboard, or a clip item with no
                // text, yields "".
                val content = primaryClip?.getItemAt(0)?.text?.toString() ?: ""
                function.onCallBack(Gson().toJson(ClipDataBean(content)))
            }

            registerHandler("loginSuccessful") { data, _ ->
                loginResult = Gson().fromJson(data, LoginResult::class.java)
                // Stores the token on the shared client. The handler assumes the page sends a
                // well-formed login result.
                client.auth = loginResult.token
            }

            //安卓独享接口 腾讯应用宝不可用
          if (!ConfigUtils.isTencent(context)){
              // Registered only when ConfigUtils.isTencent returns false. makeSafeAgain below does
              // the same work on every channel.
              registerHandler("makeSafe") { data, function ->
                  val treeMap = TreeMap<String, String>()
                  val jsonObject = JSONObject(data)
                  jsonObject.keys().forEach { key ->
                      val obj = jsonObject.get(key)
                      // Only scalar values are signed. Nested objects, arrays, JSON nulls and
                      // extend_data are left out of the signature and are left unchanged in the
                      // reply.
                      if (key != "extend_data" && (obj is Float || obj is Double || obj is Short || obj is Int
                                  || obj is Long || obj is String || obj is CharSequence || obj is Boolean)) {
                          if (!TextUtils.isEmpty(obj.toString())) {
                              // The TreeMap keeps keys sorted, so the signature input does not
                              // depend on the order of the page's keys. Values are also rewritten
                              // as strings in the reply. For example, {"b":6,"a":"x","note":""}
                              // signs {a=x, b=6}, returns b as "6", and leaves note unsigned.
                              treeMap[key] = obj.toString()
                              jsonObject.putOpt(key, obj.toString())
                          }
                      }
                  }
                  jsonObject.put("sign", DeviceUtils.encryptPaySign(webView.context, treeMap))
                  function.onCallBack(jsonObject.toString())
              }
          }

            registerHandler("takeTransaction") { data, _ ->
                client.orderNo = data
                val channelData =
                    ChannelData.buildOnOrderData(context, data)
                ChannelEvent.onEvent(channelData)
            }

            // Same algorithm as makeSafe: sorted non-empty scalar fields are signed into the sign
            // field.
            registerHandler("makeSafeAgain") { data, function ->
                val treeMap = TreeMap<String, String>()
                val jsonObject = JSONObject(data)
                jsonObject.keys().forEach { key ->
                    val obj = jsonObject.get(key)
                    if (key != "extend_data" && (obj is Float || obj is Double || obj is Short || obj is Int
                                || obj is Long || obj is String || obj is CharSequence || obj is Boolean)) {
                        if (!TextUtils.isEmpty(obj.toString())) {
                            treeMap[key] = obj.toString()
                            jsonObject.putOpt(key, obj.toString())
                        }
                    }
                }
                jsonObject.put("sign", DeviceUtils.encryptPaySign(context, treeMap))
                function.onCallBack(jsonObject.toString())
            }

            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    // 加载进度
                    if (loadingDialog == null) {
                        // The dialog is created lazily on the first progress update, because
                        // Builder never supplies one.
                        loadingDialog = LoadingDialog(context, "")
                    }
                    // The dialog is shown or dismissed only while the context is an Activity that
                    // is not finishing.
                    if (context is Activity) {
                        if (!context.isFinishing) {
                            if (newProgress < 100) {
                                loadingDialog!!.show("游戏加载中")
                            } else if (newProgress == 100) {
                                loadingDialog!!.dismiss()
                            }
                        }
                    }
                }

                override fun onJsAlert(view: WebView?, url: String?, message: String?, result: JsResult?): Boolean {
                    // Alerts that mention a sound decode error are confirmed without any UI. All
                    // other alerts fall through to the default behaviour.
                    if (message != null && message.contains("sound decode error")) {
                        result?.confirm()
                        return true
                    }
                    return super.onJsAlert(view, url, message, result)
                }

                override fun getDefaultVideoPoster(): Bitmap {
                    // Returns a blank 1×1 bitmap in place of the default video poster.
                    return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                }

                // Multiple windows are enabled, so window.open requests arrive here. Returning
                // true without sending resultMsg means no second WebView is created.
                override fun onCreateWindow(
                        view: WebView,
                        isDialog: Boolean,
                        isUserGesture: Boolean,
                        resultMsg: Message
                ): Boolean {
                    return true
                }
            }
            loadUrl(this@ShWebView.url)
            ivPlaceholder?.visibility = View.VISIBLE
            // The landscape splash image is used only when the Activity explicitly requests
            // landscape. Every other case gets the portrait image.
            if (context is Activity && context.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE) {
                ivPlaceholder?.setImageResource(R.mipmap.splash_bg_land)
            } else {
                ivPlaceholder?.setImageResource(R.mipmap.splash_bg_portrait)
            }
        }
        // If the page has not called InitializeInfo within 10 s, LoopTimer starts reloading it.
        Handler().postDelayed({
            if (!isInitialized) {
                LoopTimer().start()
            }
        }, 10000)
    }

    /**
     * 页面未完成初始化时，每5s重新加载一次页面，直到初始化完成
     */
    private inner class LoopTimer : CountDownTimer(5 * 10000L, 5000L) {
        override fun onFinish() {

        }

        override fun onTick(millisUntilFinished: Long) {
            // Checked on every tick, so the timer cancels itself on the first tick after the page
            // initializes.
            if (isInitialized) {
                cancel()
            } else {
                webView.loadUrl(url)
            }
        }
    }

    /**
     * Assigned only by takeSnapShot, and read only after that assignment.
     */
    private lateinit var registerResult: RegisterResult
    private lateinit var loginResult: LoginResult
    /**
     * Kotlin runs this initializer after the init block above, so the flag starts as false once
     * construction ends. It becomes true only when the page calls InitializeInfo.
     */
    private var isInitialized = false


    /**
     * Fluent builder for ShWebView. Each setter returns the same builder.
     */
    class Builder {
        private lateinit var webView: BridgeWebView
        private lateinit var url: String
        private var ivPlaceholder: ImageView? = null

        private var loadingDialog: LoadingDialog? = null

        fun webView(webView: BridgeWebView): Builder {
            this.webView = webView
            return this
        }

        fun url(url: String): Builder {
            this.url = url
            return this
        }

        fun addIvPlaceholder(ivPlaceholder: ImageView): Builder {
            this.ivPlaceholder = ivPlaceholder
            return this
        }

        /**
         * Throws if webView or url was never set, because both are lateinit.
         */
        fun build(): ShWebView {
            return ShWebView(webView, url, ivPlaceholder, loadingDialog)
        }
    }
}
