package com.dalnotor.h5game.util

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import com.dalnotor.h5game.channel.ConfigUtils
import org.json.JSONObject
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.TreeMap

object DeviceUtils {

    fun getDeviceInfo(context: Context): String = JSONObject()
        .put("device_id", Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID))
        .put("model", Build.MODEL)
        .put("os_version", Build.VERSION.RELEASE)
        .put("app_version", context.packageManager.getPackageInfo(context.packageName, 0).versionName)
        .put("channel", ConfigUtils.getChannel(context))
        .toString()

    /**
     * The text as the charset carries it, each non-ASCII character written as a \uXXXX escape, so
     * that the page can put it into an HTTP header.
     */
    fun toUnicode(text: String, charset: String): String {
        val encoding = Charset.forName(charset)
        return String(text.toByteArray(encoding), encoding)
            .map { if (it.code < 128) "$it" else "\\u%04x".format(it.code) }
            .joinToString("")
    }

    /**
     * Lowercase hex MD5 of "k1=v1&k2=v2…" in key order, followed by "&key=" and the PAY_KEY meta-data.
     */
    fun encryptPaySign(context: Context, params: TreeMap<String, String>): String {
        val key = context.packageManager
            .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData.getString("PAY_KEY")
        val text = params.entries.joinToString("&") { "${it.key}=${it.value}" } + "&key=" + key
        return MessageDigest.getInstance("MD5").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    }
}
