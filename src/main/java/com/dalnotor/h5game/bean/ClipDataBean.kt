/*
 * Clipboard text, answered to the page as {"content": text}.
 */
package com.dalnotor.h5game.bean

data class ClipDataBean(val content: String)
