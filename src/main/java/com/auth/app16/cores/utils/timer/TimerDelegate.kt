/*
 * Runs a one-second java.util.Timer whose task posts elapsed or remaining whole seconds to a
 * listener on the main thread. Once the count passes the duration, it posts the end callback and
 * then resets everything. Set the duration, direction and listeners through the chained setters
 * before startTimer. stopTimer clears all of these, listeners included, so the instance must be
 * configured again before it is restarted.
 */
package com.auth.app16.cores.utils.timer

import androidx.arch.core.executor.ArchTaskExecutor
import java.util.Timer
import java.util.TimerTask

/**
 * @desc 简单计时器 支持计时限时.同时只能存在一个计时器.
 */
class TimerDelegate private constructor() {

    private var timer: Timer? = null
    private var timerTask: TimerTask? = null

    /**当前计数*/
    private var mCounter: Long = 0

    /**计时器开始执行的延迟*/
    private var delay: Long = 0

    /**总时长（毫秒）*/
    private var mDuration: Long = 0

    private var isOnCountDown: Boolean = false

    private var mITimerListener: ITimerListener? = null
    private var mEndTimerListener: EndTimerListener? = null

    companion object {
        /** 输出数据每1秒 */
        const val COUNT_DOWN_INTERVAL = 1000L

        /** 获取一个实例 */
        fun newInstance() = TimerDelegate()
    }

    /**
     * The end listener runs before stopTimer, because stopTimer nulls the listeners.
     */
    private fun onTheEnd() {
        ArchTaskExecutor.getMainThreadExecutor().execute {
            mEndTimerListener?.onTheEnd()
            stopTimer()
        }
    }

    private fun onTimer(counter: Long) {
        ArchTaskExecutor.getMainThreadExecutor().execute {
            mITimerListener?.onTimer(counter)
        }
    }

    /**
     * 这次倒计时总时长
     * @param duration 单位秒
     */
    fun setDuration(duration: Long): TimerDelegate {
        // Seconds become milliseconds, for example 10 becomes 10000. Left at 0, the first tick
        // ends the timer.
        mDuration = duration * COUNT_DOWN_INTERVAL
        return this
    }

    /**
     * 设置倒计时的回调
     */
    fun setTimerListener(mITimerListener: ITimerListener?): TimerDelegate {
        this.mITimerListener = mITimerListener
        return this
    }

    /**
     * 设置倒计时结束后的回调
     */
    fun setEndTimerListener(mEndTimerListener: EndTimerListener?): TimerDelegate {
        this.mEndTimerListener = mEndTimerListener
        return this
    }

    /**
     * 计时方式 倒计时 或 正计时
     * @param isCountDown true：倒计时 | false：正计时
     */
    fun setIsCountDown(isCountDown: Boolean): TimerDelegate {
        this.isOnCountDown = isCountDown
        return this
    }

    /**
     * 开始计时
     */
    fun startTimer() {
        // 已经有计时器在运行,无需重复创建
        if (timer != null) return

        // If a timer already exists, this point is never reached, so a second startTimer call
        // leaves the running timer and its settings unchanged.
        timer = Timer(TimerDelegate::class.java.name)

        /*
        * delay：延迟的时间（毫秒）
        * period：重复执行的间隔（毫秒）
        */
        timerTask = object : TimerTask() {
            override fun run() {
                // The first tick runs right away since delay is 0. With a duration of 3, the
                // counter goes 1000, 2000, 3000: counting down reports 2, 1, 0, and counting up
                // reports 1, 2, 3. The fourth tick reaches 4000, which is greater than 3000, so
                // the timer ends.
                mCounter += COUNT_DOWN_INTERVAL
                if (mCounter > mDuration) {
                    onTheEnd()
                    return
                }
                val timerSeconds = (if (isOnCountDown) mDuration - mCounter else mCounter) / COUNT_DOWN_INTERVAL
                onTimer(timerSeconds)
            }
        }
        // 延迟delay后按间隔重复执行
        timer?.schedule(timerTask, delay, COUNT_DOWN_INTERVAL)
    }

    /**
     * 停止计时
     */
    fun stopTimer() {
        timer?.cancel()
        timer = null

        timerTask?.cancel()
        timerTask = null

        mCounter = 0
        delay = 0
        mDuration = 0
        isOnCountDown = false

        mITimerListener = null
        mEndTimerListener = null
    }
}
