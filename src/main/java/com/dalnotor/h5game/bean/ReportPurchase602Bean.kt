/*
 * Holds the order status and paid amount read by the 602 purchase timer.
 */
package com.dalnotor.h5game.bean

data class ReportPurchase602Bean(val status: Int, val money: Float)
