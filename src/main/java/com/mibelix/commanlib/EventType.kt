/*
 * Names each channel event and maps it to the string used for event_key values and payload keys,
 * which toString also returns.
 */
package com.mibelix.commanlib

enum class EventType(private val type: String) {
    INIT_IN_APP("init_in_app"),
    INIT_IN_ACTIVITY("init_in_activity"),
    ACTIVE("active"),
    ON_RESUME("on_resume"),
    ON_PAUSE("on_pause"),
    ON_REGISTER("on_register"),
    ON_LOGIN("on_login"),
    ON_ORDER("on_order"),
    ON_PURCHASE("on_purchase"),
    ON_DESTROY("on_destroy")
    ;

    fun getEventType() = type
    override fun toString() = type
}
