package com.dalnotor.h5game.channel

import android.content.Context
import android.content.pm.PackageManager

object ConfigUtils {

    /**
     * The CHANNEL meta-data; a numeric channel such as 602 reads as its digits.
     */
    fun getChannel(context: Context): String? = context.packageManager
        .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA).metaData?.get("CHANNEL")?.toString()

    fun isTencent(context: Context) = getChannel(context) == "tencent"
}
