/*
 * Creates the shared preference store at process start, saves fresh device info, then sends the
 * init_in_app and active events; App.sp throws if read before onCreate.
 */
package com.dalnotor.h5game

import android.app.Application
import com.dalnotor.h5game.util.DeviceUtils
import com.dalnotor.h5game.util.SpUtils
import com.mibelix.channel.ChannelEvent
import com.mibelix.commanlib.ChannelData

class App : Application() {

    companion object {
        lateinit var sp: SpUtils
    }

    override fun onCreate() {
        super.onCreate()
        sp = SpUtils(this)
        sp.deviceInfo = DeviceUtils.getDeviceInfo(this)
        ChannelEvent.onEvent(ChannelData.buildInitInAppData(this))
        ChannelEvent.onEvent(ChannelData.ACTIVE)
    }
}
