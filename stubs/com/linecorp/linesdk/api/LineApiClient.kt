// Stand-in for the LINE SDK API client (com.linecorp.linesdk.api): sign-out only, nothing is sent.
package com.linecorp.linesdk.api

import android.content.Context
import android.util.Log

/**
 * Client of one LINE channel.
 */
class LineApiClient internal constructor(private val channelId: String) {
    /**
     * Ends the LINE session of this channel (logged only).
     */
    fun logout() {
        Log.d("LineApiClient", "logout: $channelId")
    }
}

class LineApiClientBuilder(context: Context, private val channelId: String) {
    fun build() = LineApiClient(channelId)
}
