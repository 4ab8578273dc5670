/*
 * A FrameLayout that lays a loading overlay over its children while a request is pending.
 * onFinishInflate either reuses a child that has the loading id or inflates a default one, and
 * starts it hidden. showLoading and showContent set isHttpsRequest and then call
 * checkHttpsRequest, which changes the views only after setShowLoading(true). showLoading also
 * starts a 15 s CountDownTimer that falls back to content if showContent never comes, and
 * detaching from the window cancels that timer.
 */
package com.oblarix.sdk.utils

import android.content.Context
import android.os.CountDownTimer
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleAlphaAnimation
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

class HttpRequestFrame @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    companion object {
        private const val TAG = "HttpRequestFrame"
    }

    private var mLoading: View? = null
    private var mPanel: View? = null
    private var isHttpsRequest = false
    private var showLoading = false
    private var countDownTimer: CountDownTimer? = null
    /**
     * Milliseconds left on the overlay timer, written by onTick once per second.
     */
    private var mHttpsLeftTime = 15000L

    private fun checkHttpsRequest() {
        // With showLoading false, the flag and the timer still change, but the views are never
        // touched.
        if (!showLoading) return
        if (isHttpsRequest) {
            mLoading.visibleAlphaAnimation()
            mPanel?.visibility = View.VISIBLE
        } else {
            mLoading.goneAlphaAnimation()
            mPanel?.visibility = View.GONE
        }
    }

    private fun startTimer() {
        // A timer that is already running keeps its deadline, so repeated showLoading calls do not
        // extend the 15 s.
        if (countDownTimer != null) return

        // Each overlay gets the full 15 s, not what an earlier timer left.
        mHttpsLeftTime = 15000L
        countDownTimer = object : CountDownTimer(mHttpsLeftTime, 1000L) {
            // On timeout the overlay is hidden just as showContent would hide it, and the
            // reference is cleared so a later showLoading can start a new timer.
            override fun onFinish() {
                countDownTimer = null
                isHttpsRequest = false
                checkHttpsRequest()
            }

            override fun onTick(millisUntilFinished: Long) {
                mHttpsLeftTime = millisUntilFinished
            }
        }
        countDownTimer?.start()
    }

    fun endTimer() {
        countDownTimer?.cancel()
        countDownTimer = null
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        endTimer()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        mLoading = findViewById(R.id.HttpRequestFrameLoading)
        mPanel = mLoading?.findViewById(R.id.mPanel)
        // A loading view supplied in the layout XML is reused instead of inflating the default
        // one.
        if (mLoading != null) {
            mLoading?.visibility = View.GONE
            mPanel?.visibility = View.GONE
            // Giving the panel a click listener makes it consume taps while it is visible, so they
            // do not reach the content beneath.
            mPanel?.setOnClickListener {
                ToastView.toastInfo(context, AppHolder16.context.getString(R.string.tingle_on_request_waiting))
            }
            return
        }

        mLoading = View.inflate(context, R.layout.tingle_request_frame_loading, null)
        mLoading?.id = R.id.HttpRequestFrameLoading
        mPanel = mLoading?.findViewById(R.id.mPanel)
        // addView appends it last, so in the FrameLayout it is drawn above the children inflated
        // from XML.
        this.addView(mLoading, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        mLoading?.visibility = View.GONE
        mPanel?.visibility = View.GONE
        mPanel?.setOnClickListener {
            ToastView.toastInfo(context, AppHolder16.context.getString(R.string.tingle_on_request_waiting))
        }
    }

    fun setShowLoading(showLoading: Boolean) {
        this.showLoading = showLoading
    }

    /**
     * 显示内容画面
     */
    fun showContent() {
        isHttpsRequest = false
        // Clearing the timer lets the next showLoading start a fresh 15 s countdown instead of
        // inheriting the old deadline.
        endTimer()
        checkHttpsRequest()
    }

    /**
     * 显示加载画面
     */
    fun showLoading() {
        isHttpsRequest = true
        startTimer()
        checkHttpsRequest()
    }

    fun isHttpsRequest(): Boolean {
        return isHttpsRequest
    }
}
