/*
 * Login payload from the page; its token later goes out as Authorization.
 */
package com.dalnotor.h5game.bean

data class LoginResult(val token: String)
