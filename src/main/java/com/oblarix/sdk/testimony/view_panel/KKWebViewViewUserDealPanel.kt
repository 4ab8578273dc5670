/*
 * Shows a page in a panel with a transparent web view and a progress bar that fades once loading
 * finishes. Callers set the title and URL with the chained setters and then attach the panel.
 * initView binds the views, applies the titles, starts the load, wires the back and switch clicks
 * and begins polling the load state. On entry the panel fades out the previous panel while sliding
 * itself in from the left, and both removal overrides destroy the web view.
 */
package com.oblarix.sdk.testimony.view_panel

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.visibleFromLeftAnimation
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.browse.widget.KKWebView
import com.oblarix.sdk.tingle.AppHolder16

class KKWebViewViewUserDealPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),
    View.OnClickListener {

    private var mWebView: KKWebView? = null
    private var mTitle: TextView? = null
    private var mIcon: ImageView? = null
    private var mWebViewSw: TextView? = null
    private var leftTitle: String = ""
    private var rightTitle: String = ""
    private var url: String = ""
    private var mProgressBar: ProgressBar? = null
    private var isHalfWidth = false

    init {
        mContentView?.visibility = View.GONE
    }

    // Re-checks every 500 ms until the page has finished loading, then hides the progress bar
    private fun onWebViewStyle() {
        // A null web view or a null result makes this comparison false, so the progress bar is
        // hidden at once instead of polling. For example, a page that finishes 1.2 s after
        // initView is seen on the check at 1.5 s.
        if (mWebView?.getOnPageFinished() == false)
            mWebView?.postDelayed({
                onWebViewStyle()
            }, 500)
        else {
            mProgressBar?.apply {
                goneAlphaAnimation()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.tingle_july_web_view_2
    }

    override fun initView() {
        mProgressBar = mContentView?.findViewById(R.id.mProgressBar)
        mIcon = mContentView?.findViewById(R.id.web_view_icon)
        mTitle = mContentView?.findViewById(R.id.web_view_title)
        mWebView = mContentView?.findViewById(R.id.web_view_frame)
        mWebViewSw = mContentView?.findViewById(R.id.tv_web_view_sw)
        // Colour 0 is fully transparent, and zeroing the background alpha keeps any drawable
        // behind the page from showing.
        mWebView?.setBackgroundColor(0)
        mWebView?.background?.alpha = 0
        setUi()

        Log.d(TAG, "initView: $url")

        mWebView?.withLoad(url)

        intArrayOf(
            R.id.img_web_view_back,
            R.id.tv_web_view_sw
        ).forEach {
            mContentView?.findViewById<View>(it)?.apply {
                setOnClickListener(this@KKWebViewViewUserDealPanel)
            }
        }

        // Only the first check runs inside this try. Later checks are posted callbacks and run
        // outside it.
        try {
            onWebViewStyle()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setUi() {
        mIcon?.setImageResource(AppUtils.getAppIconId())
        mTitle?.text = leftTitle
        mWebViewSw?.text = rightTitle
        if (rightTitle.isEmpty()) {
            mWebViewSw?.visibility = View.GONE
        } else {
            mWebViewSw?.visibility = View.VISIBLE
        }
    }

    override fun enterInAnim(mPreView: ViewPanelView?) {
        // Unlike the plain web panel, this one fades out the panel it covers as it enters.
        mPreView?.apply {
            goneAlphaAnimation()
        }
        mContentView?.apply {
            visibleFromLeftAnimation()
        }
    }

    /**
     * The setters return the panel for chaining and must run before initView, which reads
     * leftTitle and url only once.
     */
    fun setTitleTxt(leftTitle: String): KKWebViewViewUserDealPanel {
        this.leftTitle = leftTitle
        return this
    }

    fun setWebUrl(url: String): KKWebViewViewUserDealPanel {
        this.url = url
        return this
    }


    override fun removeFromParent() {
        super.removeFromParent()
        mWebView?.onDestroy()
    }

    override fun removeAllFromParent() {
        super.removeAllFromParent()
        mWebView?.onDestroy()
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        return super.layoutParams().apply {
            height = FrameLayout.LayoutParams.MATCH_PARENT
            width = if (isHalfWidth)
                (ScreenUtils.getScreenWidth().times(0.5f)).toInt()
            else
                FrameLayout.LayoutParams.MATCH_PARENT
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_web_view_back -> {
                removeFromParent()
            }
            R.id.tv_web_view_sw -> {
                (mContext as Activity).run {
                    AppHolder16.userEvent().userClear(this)
                    finish()
                }
            }
            else -> {
            }
        }
    }

    companion object {
        /**
         * Log tag for the URL printed when the view is built.
         */
        private const val TAG = "V2WebViewViewHold"
    }
}
