package com.auth.app16.cores.utils.timer

/**
 * @desc 计时器到时后的回调
 */
interface EndTimerListener {
    /**计时结束*/
    fun onTheEnd()
}
