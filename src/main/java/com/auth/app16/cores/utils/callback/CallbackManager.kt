package com.auth.app16.cores.utils.callback

/**
 * Callbacks registered by tag, so one part can notify another without a reference to it. A tag
 * holds one callback; adding again replaces it.
 */
class CallbackManager private constructor() {
    private val mCallbacks = HashMap<String, (Any?) -> Unit>()

    companion object {
        private val sInstance = CallbackManager()

        @JvmStatic
        fun getInstance(): CallbackManager {
            return sInstance
        }
    }

    /**
     * A registered callback that takes values of type T.
     */
    class Callback<T> internal constructor(private val mBlock: (Any?) -> Unit) {
        fun executeCallback(value: T) {
            mBlock(value)
        }
    }

    @Synchronized
    fun addCallback(tag: String, callback: (Any?) -> Unit) {
        mCallbacks[tag] = callback
    }

    @Synchronized
    fun removeCallback(tag: String) {
        mCallbacks.remove(tag)
    }

    /**
     * The callback under tag, or null when none is registered.
     */
    @Synchronized
    fun <T> getCallback(tag: String): Callback<T>? {
        return mCallbacks[tag]?.let { Callback(it) }
    }
}
