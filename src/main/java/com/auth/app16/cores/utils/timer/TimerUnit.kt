package com.auth.app16.cores.utils.timer

/**
 * @desc 计时器时间单位
 */
enum class TimerUnit {
    /**
     * The only unit listed. TimerDelegate takes and reports whole seconds.
     */
    Second
}
