/*
 * A single shared instance holds the latest GameConfigBean; getConfig returns null until setConfig
 * stores one.
 */
package com.auth.app16.cores.utils

/**
 * Keeps the last /config response for the background views.
 */
class GameConfigHolder private constructor() {

    /**
     * Volatile, so a config stored on one thread is visible to readers on other threads.
     */
    @Volatile
    private var mConfig: GameConfigBean? = null

    companion object {
        private val sInstance = GameConfigHolder()

        @JvmStatic
        fun getInstance(): GameConfigHolder {
            return sInstance
        }
    }

    fun getConfig(): GameConfigBean? {
        return mConfig
    }

    fun setConfig(config: GameConfigBean?) {
        mConfig = config
    }
}
