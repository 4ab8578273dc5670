// Stand-in for Twitter Kit core (com.twitter.sdk.android.core): configuration, session and
// callback types only; nothing talks to Twitter.
package com.twitter.sdk.android.core

import android.content.Context
import android.util.Log

/**
 * Log level holder of the Twitter Kit logger.
 */
class DefaultLogger(val logLevel: Int)

class TwitterAuthConfig(val consumerKey: String, val consumerSecret: String)

class TwitterConfig private constructor(
    val context: Context,
    val authConfig: TwitterAuthConfig?,
    val debug: Boolean
) {
    class Builder(private val context: Context) {
        private var mAuthConfig: TwitterAuthConfig? = null
        private var mDebug = false

        /**
         * The logger is dropped; Twitter Kit's builder keeps it for its log output.
         */
        fun logger(logger: DefaultLogger): Builder = this

        fun twitterAuthConfig(authConfig: TwitterAuthConfig): Builder = apply { mAuthConfig = authConfig }

        fun debug(debug: Boolean): Builder = apply { mDebug = debug }

        fun build() = TwitterConfig(context.applicationContext ?: context, mAuthConfig, mDebug)
    }
}

object Twitter {
    /** The configuration given to initialize, null before. */
    var config: TwitterConfig? = null
        private set

    @JvmStatic
    fun initialize(config: TwitterConfig) {
        this.config = config
        Log.d("Twitter", "initialize: debug=${config.debug}")
    }
}

class TwitterAuthToken(val token: String, val secret: String)

class TwitterSession(val authToken: TwitterAuthToken, val userId: Long, val userName: String) {
    val id: Long get() = userId
}

/**
 * Holds the signed-in session.
 */
class SessionManager {
    /**
     * Held only in memory, so it is lost when the process ends; Twitter Kit persists the active
     * session.
     */
    var activeSession: TwitterSession? = null

    fun clearActiveSession() {
        activeSession = null
    }
}

class TwitterCore private constructor() {
    val sessionManager = SessionManager()

    companion object {
        private val sInstance by lazy { TwitterCore() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}

class TwitterException(message: String?) : RuntimeException(message)

class Result<T>(@JvmField val data: T)

abstract class Callback<T> {
    abstract fun success(result: Result<T>?)

    abstract fun failure(exception: TwitterException?)
}
