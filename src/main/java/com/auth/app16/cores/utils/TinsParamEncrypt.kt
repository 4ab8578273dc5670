package com.auth.app16.cores.utils

/**
 * Turns request params into the map that is sent. This base sends them unchanged; a subclass set
 * with TinsEquips.setGameParamEncrypt builds the signed envelope.
 */
open class TinsParamEncrypt {

    /**
     * Characters generateKey picks from.
     */
    protected open val source: String = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"

    /**
     * Returns the params to send for the request path url.
     */
    open fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> {
        return param
    }

    /**
     * Returns eight random characters of source followed by tag.
     */
    open fun generateKey(tag: String): String {
        return source.toList().shuffled().take(8).joinToString("") + tag
    }
}
