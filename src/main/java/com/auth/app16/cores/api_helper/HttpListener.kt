package com.auth.app16.cores.api_helper

/**
 * Sees every parsed response before its callbacks; returning false stops the delivery.
 */
interface HttpListener {
    fun onListener(url: String, mEntity: DataFrameEntity): Boolean
}
