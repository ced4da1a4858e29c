/*
 * Two keys of the h5game preference file: deviceInfo defaults to an empty string and x5Initialized
 * to false; setters save through apply, in the background.
 */
package com.dalnotor.h5game.util

import android.content.Context

class SpUtils(context: Context) {

    private val sp = context.getSharedPreferences("h5game", Context.MODE_PRIVATE)

    var deviceInfo: String
        get() = sp.getString("device_info", "") ?: ""
        set(value) = sp.edit().putString("device_info", value).apply()

    var x5Initialized: Boolean
        get() = sp.getBoolean("x5_initialized", false)
        set(value) = sp.edit().putBoolean("x5_initialized", value).apply()
}
