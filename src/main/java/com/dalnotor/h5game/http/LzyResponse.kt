package com.dalnotor.h5game.http

/**
 * The game server's envelope, {"data": …}.
 */
class LzyResponse<T>(val data: T)
