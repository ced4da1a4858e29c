/*
 * Polls a channel finish endpoint instead of the report endpoint, reusing the parent's ten-minute
 * countdown with 15-second ticks through the overridden queryOrderStatus. The parent receives a
 * null channel, and no channel parameter is sent here. A purchase is reported only when the reply
 * has status 0 and a positive money value, with the amount sent as money times 100 rounded, so 6.0
 * becomes "600". After reporting, the timer cancels itself; otherwise it keeps polling until time
 * runs out.
 */
package com.dalnotor.h5game.task

import android.content.Context
import com.mibelix.channel.ChannelEvent
import com.mibelix.commanlib.ChannelData
import com.mibelix.commanlib.EventType
import com.mibelix.commanlib.appendNameValuePair
import com.dalnotor.h5game.bean.ReportPurchase602Bean
import com.dalnotor.h5game.http.JsonCallback
import com.dalnotor.h5game.http.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import org.json.JSONObject
import kotlin.math.roundToInt

class ReportPurchaseEventTimer602(
    context: Context,
    orderNo: String,
    auth: String,
    payType: String
) : ReportPurchaseEventTimer(context, null, orderNo, auth, payType) {

    override fun queryOrderStatus() {
        // Same shared-header handling as the parent: the token is only written when absent or
        // different.
        if (OkGo.getInstance().commonHeaders == null || OkGo.getInstance().commonHeaders["Authorization"] != auth) {
            val httpHeaders = HttpHeaders("Authorization", auth)
            OkGo.getInstance().addCommonHeaders(httpHeaders)
        }
        OkGo.post<LzyResponse<ReportPurchase602Bean>>(
            "https://api.game.example/v1/channel/finish"
        )
            .params("order_num", orderNo)
            .execute(object : JsonCallback<LzyResponse<ReportPurchase602Bean>>() {

                override fun onSuccess(response: Response<LzyResponse<ReportPurchase602Bean>>) {
                    val bean = response.body().data
                    val money = bean.money * 100
                    // Both tests must hold, so status 1 with money 6.0 keeps polling, as does
                    // status 0 with money 0.
                    if (bean.status == 0 && money > 0) {
                        val channelData = ChannelData(
                            context,
                            JSONObject()
                                .appendNameValuePair("event_key", EventType.ON_PURCHASE.getEventType())
                                .appendNameValuePair(EventType.ON_PURCHASE.getEventType(), money.roundToInt().toString())
                        )
                        ChannelEvent.onEvent(channelData)
                        cancel()
                    }
                }
            })
    }
}
