package com.auth.app16.cores.api_helper

/**
 * The outcome of one request, handed to the post block on the main thread. Exactly one of the
 * success, successRaw, failure and cancel blocks runs for it.
 */
class ResultCall<T> internal constructor() {
    internal var mHasResult = false
    internal var mResult: T? = null
    internal var mRaw: String? = null
    internal var mError: Error? = null
    internal var mCancel = false

    internal fun onResult(result: T): ResultCall<T> {
        mHasResult = true
        mResult = result
        return this
    }

    internal fun onRaw(raw: String): ResultCall<T> {
        mRaw = raw
        return this
    }

    internal fun onError(error: Error): ResultCall<T> {
        mError = error
        return this
    }

    internal fun onCancel(): ResultCall<T> {
        mCancel = true
        return this
    }
}

/**
 * Runs block with the parsed data when the request succeeded with data.
 */
@Suppress("UNCHECKED_CAST")
fun <T> ResultCall<T>.success(block: (T) -> Unit) {
    if (mHasResult) block(mResult as T)
}

/**
 * Runs block with the raw data text: postString on every success, post only when data was empty.
 */
fun ResultCall<*>.successRaw(block: (String) -> Unit) {
    mRaw?.let(block)
}

/**
 * Runs block when the server answered with a code other than 200 or the data could not be parsed.
 */
fun ResultCall<*>.failure(block: (Error) -> Unit) {
    mError?.let(block)
}

/**
 * Runs block when the request could not reach the server.
 */
fun ResultCall<*>.cancel(block: () -> Unit) {
    if (mCancel) block()
}
