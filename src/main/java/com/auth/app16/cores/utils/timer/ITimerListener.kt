/*
 * Receives the whole-second count from each timer tick.
 */
package com.auth.app16.cores.utils.timer

/**
 * @desc 计时器回调
 */
interface ITimerListener {
    fun onTimer(counter: Long)
}
