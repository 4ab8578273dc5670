package com.auth.app16.cores.api_helper

/**
 * A failed request: the server code (or -1 when the response could not be read) and its message.
 */
class Error(val code: Int, val msg: String?)
