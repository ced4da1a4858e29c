package com.dalnotor.h5game.util

import android.content.Context
import com.dalnotor.h5game.bean.RegisterResult
import com.google.gson.Gson

private const val ACCOUNTS = "accounts"

/**
 * Keeps the account first in the saved list; an older entry with the same username is dropped.
 */
fun Context.saveAccount(account: RegisterResult) {
    val accounts = listOf(account) + getAccountList().orEmpty().filter { it.username != account.username }
    getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE).edit().putString(ACCOUNTS, Gson().toJson(accounts)).apply()
}

/**
 * The saved accounts, or null while none is saved.
 */
fun Context.getAccountList(): List<RegisterResult>? =
    getSharedPreferences(ACCOUNTS, Context.MODE_PRIVATE).getString(ACCOUNTS, null)
        ?.let { Gson().fromJson(it, Array<RegisterResult>::class.java).toList() }
