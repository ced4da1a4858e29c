// Stand-in for the channel's ad-attribution SDK: it logs each event's payload instead of sending it.
package com.mibelix.channel

import android.util.Log
import com.mibelix.commanlib.ChannelData

object ChannelEvent {

    fun onEvent(channelData: ChannelData) {
        Log.i("ChannelEvent", channelData.data.toString())
    }
}
