package com.auth.app16.cores.api_helper

/**
 * Result handler for Java callers of HttpHelper.postString. Both hooks do nothing by default.
 */
open class JavaResultHandlerImp<T> {

    /**
     * Called on a non-200 code, or with code -1 when the request could not complete.
     */
    open fun failure(e: Error) {
    }

    /**
     * Called on code 200 with the raw data text ("" when there is none).
     */
    open fun onResultRaw(raw: String) {
    }
}
