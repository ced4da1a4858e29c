/*
 * One saved account; AccountUtils keeps a list of these.
 */
package com.dalnotor.h5game.bean

data class RegisterResult(val username: String, val password: String)
