/*
 * Runs a countdown whose ticks each post the order number and channel to a report endpoint, and
 * once the reply holds a positive amount, sends an on_purchase channel event and stops itself.
 * Before each request the Authorization value is installed as an OkGo common header, so it applies
 * to every request sent through the global OkGo instance. Subclasses override queryOrderStatus to
 * poll another endpoint while keeping this timing. onFinish is empty, so when the ten minutes run
 * out nothing is reported.
 */
package com.dalnotor.h5game.task

import android.content.Context
import android.os.CountDownTimer
import com.mibelix.channel.ChannelEvent
import com.mibelix.commanlib.ChannelData
import com.mibelix.commanlib.EventType
import com.mibelix.commanlib.appendNameValuePair
import com.dalnotor.h5game.bean.ReportPurchaseBean
import com.dalnotor.h5game.http.JsonCallback
import com.dalnotor.h5game.http.LzyResponse
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.HttpHeaders
import com.lzy.okgo.model.Response
import org.json.JSONObject
import kotlin.math.roundToInt

// Polls the order status every 15 s for up to 10 min and reports the purchase once it is paid.
open class ReportPurchaseEventTimer(
    val context: Context,
    var channel: String?,
    var orderNo: String,
    var auth: String,
    var payType: String
) : CountDownTimer(10 * 60 * 1000L, 15 * 1000L) {

    override fun onFinish() {
    }

    override fun onTick(millisUntilFinished: Long) {
        // Every tick starts a new request without waiting for the previous one to answer.
        queryOrderStatus()
    }

    open fun queryOrderStatus() {
        // The header is only replaced when it is missing or holds another token; because it is
        // process-wide, the most recent timer's auth is the one all OkGo requests carry.
        if (OkGo.getInstance().commonHeaders == null || OkGo.getInstance().commonHeaders["Authorization"] != auth) {
            val httpHeaders = HttpHeaders("Authorization", auth)
            OkGo.getInstance().addCommonHeaders(httpHeaders)
        }
        OkGo.post<LzyResponse<ReportPurchaseBean>>(
            "https://api.game.example/v1/order/sdk/report"
        )
            .params("order_num", orderNo)
            .params("channel", channel ?: "unknown")
            .execute(object : JsonCallback<LzyResponse<ReportPurchaseBean>>() {

                override fun onSuccess(response: Response<LzyResponse<ReportPurchaseBean>>) {
                    // The float is scaled by 100, then rounded to whole cents: money 6.0 reports
                    // "600". A zero or negative result keeps polling.
                    val money = response.body().data.money * 100
                    if (money > 0) {
                        val channelData = ChannelData(
                            context,
                            JSONObject()
                                .appendNameValuePair("event_key", EventType.ON_PURCHASE.getEventType())
                                .appendNameValuePair(EventType.ON_PURCHASE.getEventType(), money.roundToInt().toString())
                        )
                        ChannelEvent.onEvent(channelData)
                        // Cancelling stops the remaining ticks, so a paid order is not reported
                        // again by later polls.
                        cancel()
                    }
                }
            })
    }
}
