package com.mibelix.commanlib

import org.json.JSONObject

/**
 * Puts the value under the name and returns the same object, so calls chain. An EventType is
 * written through its toString, the wire name.
 */
fun JSONObject.appendNameValuePair(name: String, value: Any?): JSONObject = put(name, value)
