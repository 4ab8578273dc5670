package com.auth.app16.cores.data_clzz

/**
 * Keeps the logged-in user in memory; AuthInfo loads and saves it.
 */
class AuthInfoHolder private constructor() {

    @Volatile
    var logInUser: AuthUser? = null

    companion object {
        private val sInstance = AuthInfoHolder()

        @JvmStatic
        fun getInstance(): AuthInfoHolder {
            return sInstance
        }
    }
}
