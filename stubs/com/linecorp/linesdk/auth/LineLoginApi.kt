// Stand-in for the LINE SDK sign-in API (com.linecorp.linesdk.auth): no real sign-in is started;
// the result is read from extras that a test puts into the returned intent.
package com.linecorp.linesdk.auth

import android.content.Context
import android.content.Intent
import com.linecorp.linesdk.LineApiResponseCode
import com.linecorp.linesdk.LineProfile
import com.linecorp.linesdk.Scope

/**
 * Sign-in parameters: the scopes asked for.
 */
class LineAuthenticationParams private constructor(val scopes: List<Scope>) {
    class Builder {
        private var mScopes: List<Scope> = emptyList()

        fun scopes(scopes: List<Scope>): Builder = apply { mScopes = scopes }

        fun build() = LineAuthenticationParams(mScopes)
    }
}

/**
 * Result of a sign-in; lineProfile is set on SUCCESS only.
 */
class LineLoginResult(val responseCode: LineApiResponseCode, val lineProfile: LineProfile?)

object LineLoginApi {
    /** Extra with a LineApiResponseCode name; missing means INTERNAL_ERROR. */
    const val EXTRA_RESPONSE_CODE = "line_response_code"
    const val EXTRA_USER_ID = "line_user_id"
    const val EXTRA_DISPLAY_NAME = "line_display_name"

    /**
     * An intent for a sign-in activity that this stand-in does not have.
     */
    @JvmStatic
    fun getLoginIntent(context: Context, channelId: String, params: LineAuthenticationParams): Intent {
        return Intent().setClassName(context.packageName, "com.linecorp.linesdk.auth.LineLoginStandIn")
            .putExtra("channel_id", channelId)
            .putExtra("scopes", params.scopes.joinToString(" ") { it.code })
    }

    /**
     * Reads the result extras of the intent a sign-in returned.
     */
    @JvmStatic
    fun getLoginResultFromIntent(intent: Intent?): LineLoginResult {
        val code = intent?.getStringExtra(EXTRA_RESPONSE_CODE)
            ?.let { name -> LineApiResponseCode.values().firstOrNull { it.name == name } }
            ?: LineApiResponseCode.INTERNAL_ERROR
        val userId = intent?.getStringExtra(EXTRA_USER_ID)
        val profile = if (code == LineApiResponseCode.SUCCESS && userId != null)
            LineProfile(userId, intent.getStringExtra(EXTRA_DISPLAY_NAME) ?: "") else null
        return LineLoginResult(code, profile)
    }
}
