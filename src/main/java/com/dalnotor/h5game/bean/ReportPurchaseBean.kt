/*
 * Paid amount read from an order poll, such as 10.23.
 */
package com.dalnotor.h5game.bean

data class ReportPurchaseBean(val money: Float)
