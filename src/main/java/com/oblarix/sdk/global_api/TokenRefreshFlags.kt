/*
 * Holds two process-wide flags, shared through one lazily created instance, that steer token
 * refresh in WorkGround and onRefreshToken.
 */
package com.oblarix.sdk.global_api

internal class TokenRefreshFlags private constructor() {
    var toRefreshToken = true //是否需要请求刷新token
    var isRefreshToken = false //刷新token过了

    companion object {
        private var instance: TokenRefreshFlags? = null
            get() {
                if (field == null) {
                    field = TokenRefreshFlags()
                }
                return field
            }

        /**
         * Never null, because reading instance creates the object on first access.
         */
        val ins: TokenRefreshFlags
            get() = instance!!
    }
}
