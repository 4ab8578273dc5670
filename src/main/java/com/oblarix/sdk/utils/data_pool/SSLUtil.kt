package com.oblarix.sdk.utils.data_pool

import android.util.Log
import java.security.GeneralSecurityException
import java.security.SecureRandom
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext

object SSLUtil {
    private var sHandled = false

    /**
     * Makes a fresh TLS context the default of HttpsURLConnection, once per process.
     * Certificates and host names are still checked by the platform.
     */
    @JvmStatic
    @Synchronized
    fun handleSSLHandshake() {
        if (sHandled) return
        try {
            val context = SSLContext.getInstance("TLS")
            context.init(null, null, SecureRandom())
            HttpsURLConnection.setDefaultSSLSocketFactory(context.socketFactory)
            sHandled = true
        } catch (e: GeneralSecurityException) {
            Log.w("SSLUtil", "handleSSLHandshake", e)
        }
    }
}
