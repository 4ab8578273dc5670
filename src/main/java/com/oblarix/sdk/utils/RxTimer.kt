/*
 * A process-wide repeating timer that posts the current wall-clock time to a callback on the main
 * thread. instance lazily creates one shared object. interval starts the timer once, and cancel
 * stops it so that interval can run again.
 */
package com.oblarix.sdk.utils

import androidx.arch.core.executor.ArchTaskExecutor
import com.oblarix.sdk.tingle.AppHolder16
import java.util.Timer
import java.util.TimerTask

class RxTimer private constructor() {

    private var isInterval = false
    private var timer: Timer? = null

    companion object {

        private const val TAG = "RxTimer"

        private var mRxTimer: RxTimer? = null

        @JvmStatic
        val instance: RxTimer
            get() = mRxTimer ?: RxTimer().also { mRxTimer = it }
    }

    fun cancel() {
        isInterval = false
        timer?.cancel()
        timer = null
    }


    fun interval(milliSeconds: Long, call: (time: Long) -> Unit) {
        // A second call while the timer runs is ignored, including its callback and its period.
        if (isInterval) {
            return
        }

        isInterval = true
        // The daemon flag keeps this timer thread from holding the JVM alive. The thread name
        // includes the configurator's game id.
        timer = java.util.Timer("${TAG}_${AppHolder16.configurator.getGameId()}", true)
        // Fixed rate with zero delay means the first call fires at once and then every
        // milliSeconds, and late runs are fired in quick succession to catch up.
        timer?.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                ArchTaskExecutor.getInstance().executeOnMainThread {
                    call(System.currentTimeMillis())
                }
            }
        }, 0, milliSeconds)
    }
}
