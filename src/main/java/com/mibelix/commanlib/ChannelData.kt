/*
 * Pairs an optional Context with a JSON payload whose "event_key" entry names a channel event, and
 * supplies ready-made instances and builders for each event. Events needing no Context are fixed
 * instances created once in the companion, while events that need a Context or an extra value are
 * built fresh on each call. The purchase and order builders add a second entry keyed by the
 * event's own string, holding the amount or the order number.
 */
package com.mibelix.commanlib

import android.content.Context
import org.json.JSONObject

data class ChannelData(val context: Context?, val data: JSONObject) {
    companion object {
        /**
         * Created once when the companion loads, so every send of this event shares one mutable
         * JSONObject and any change to its data would persist.
         */
        val ACTIVE = ChannelData(
            null,
            JSONObject().appendNameValuePair(
                "event_key",
                EventType.ACTIVE
            )
        )

        /**
         * Like ACTIVE, this carries a null context, so whoever receives it cannot rely on a
         * Context being present.
         */
        val ON_REGISTER = ChannelData(
            null,
            JSONObject().appendNameValuePair(
                "event_key",
                EventType.ON_REGISTER
            )
        )

        val ON_DESTROY = ChannelData(
            null,
            JSONObject().appendNameValuePair(
                "event_key",
                EventType.ON_DESTROY
            )
        )

        /**
         * Unlike the fixed instances, these builders require a non-null Context and return a new
         * payload on every call.
         */
        fun buildInitInActivity(context: Context) =
            ChannelData(
                context,
                JSONObject().appendNameValuePair(
                    "event_key",
                    EventType.INIT_IN_ACTIVITY
                )
            )

        fun buildInitInAppData(context: Context) =
            ChannelData(
                context,
                JSONObject().appendNameValuePair(
                    "event_key",
                    EventType.INIT_IN_APP
                )
            )

        fun buildOnResumeData(context: Context) =
            ChannelData(
                context,
                JSONObject().appendNameValuePair(
                    "event_key",
                    EventType.ON_RESUME
                )
            )

        fun buildOnPauseData(context: Context) =
            ChannelData(
                context,
                JSONObject().appendNameValuePair(
                    "event_key",
                    EventType.ON_PAUSE
                )
            )

        /**
         * amount is stored as given under "on_purchase". The timers pass money times 100,
         * rounded to a whole number.
         */
        fun buildOnPayData(context: Context, amount: String) = ChannelData(
            context,
            JSONObject()
                .appendNameValuePair(
                    "event_key",
                    EventType.ON_PURCHASE
                )
                .appendNameValuePair(
                    EventType.ON_PURCHASE.getEventType(),
                    amount
                )
        )

        /**
         * The order number is stored under "on_order", the key named by the event itself,
         * mirroring how the purchase amount is stored.
         */
        fun buildOnOrderData(context: Context, orderNo: String) = ChannelData(
            context,
            JSONObject()
                .appendNameValuePair(
                    "event_key",
                    EventType.ON_ORDER
                )
                .appendNameValuePair(EventType.ON_ORDER.getEventType(), orderNo)
        )
    }
}
