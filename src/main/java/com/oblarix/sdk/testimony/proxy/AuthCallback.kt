/*
 * Delivers the login result text to the caller when login completes.
 */
package com.oblarix.sdk.testimony.proxy

interface AuthCallback {
    fun onLoginSuccess(res: String)
}
