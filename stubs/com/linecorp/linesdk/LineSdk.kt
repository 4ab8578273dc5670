// Stand-in for the LINE SDK (com.linecorp.linesdk): response codes, scopes and the user profile.
package com.linecorp.linesdk

/**
 * Outcome of a LINE call.
 */
enum class LineApiResponseCode { SUCCESS, CANCEL, INTERNAL_ERROR }

/**
 * A permission asked for at sign-in.
 */
class Scope private constructor(val code: String) {
    companion object {
        @JvmField
        val PROFILE = Scope("profile")
    }
}

/**
 * The signed-in user.
 */
class LineProfile(val userId: String, val displayName: String)
