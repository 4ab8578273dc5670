package com.oblarix.sdk.utils.third_auth.tiktok

import android.util.Log

/**
 * TikTok account of the SDK. TikTok sign-in leaves no session in the app, so sign-out has nothing
 * to clear on the device.
 */
class TiktokManager private constructor() {

    fun logOut() {
        Log.d(TAG, "logOut: no local TikTok session")
    }

    companion object {
        private const val TAG = "TiktokManager"
        private val sInstance by lazy { TiktokManager() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
