/*
 * Reports a login outcome: success with AuthData, cancellation, or an error message.
 */
package com.oblarix.sdk.utils.third_auth

import com.auth.app16.cores.utils.otherlogin.AuthData

interface JsFacebookLoginCallBack {
    fun onSuccess(authData: AuthData)
    fun onCancel()
    fun onError(message: String)
}
