/*
 * Shows a full-height panel with an app icon, a left title, an optional right-hand button and a
 * KKWebView that loads url. The owner sets the four public fields and then attaches the panel.
 * initView binds the views, applies the titles, starts the load and wires both clicks. The panel
 * starts hidden and slides in from the left, and both removal overrides destroy the web view.
 */
package com.oblarix.sdk.browse.view_holder

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.auth.app16.cores.utils.visibleFromLeftAnimation
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ScreenUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.browse.widget.KKWebView
import com.oblarix.sdk.tingle.AppHolder16

class KKWebViewViewPanel(context: Context, mParentView: ViewGroup) :
    AbsViewPanel(context, mParentView),
    View.OnClickListener {

    private var mWebView: KKWebView? = null
    private var mTitle: TextView? = null
    private var mIcon: ImageView? = null
    private var mWebViewSw: TextView? = null
    /**
     * setUi, withLoad and layoutParams read these fields, so a change made after initView does not
     * update the titles or page already shown.
     */
    var leftTitle: String = ""
    var rightTitle: String = ""
    var url: String = ""
    var isHalfWidth = false

    init {
        mContentView?.visibility = View.GONE
    }

    override fun getLayoutId(): Int {
        return R.layout.tingle_july_web_view_1
    }

    override fun initView() {
        mIcon = mContentView?.findViewById(R.id.img_web_view_icon)
        mTitle = mContentView?.findViewById(R.id.tv_web_view_title)
        mWebView = mContentView?.findViewById(R.id.web_view_frame)
        mWebViewSw = mContentView?.findViewById(R.id.tv_web_view_sw)
        setUi()

        mWebView?.withLoad(url)

        intArrayOf(
            R.id.img_web_view_back,
            R.id.tv_web_view_sw
        ).forEach {
            mContentView?.findViewById<View>(it)?.apply {
                setOnClickListener(this@KKWebViewViewPanel)
            }
        }
    }

    private fun setUi() {
        mIcon?.setImageResource(AppUtils.getAppIconId())
        mTitle?.text = leftTitle
        mWebViewSw?.text = rightTitle
        // An empty rightTitle hides the right-hand button entirely, so it cannot be clicked.
        if (rightTitle.isEmpty()) {
            mWebViewSw?.visibility = View.GONE
        } else {
            mWebViewSw?.visibility = View.VISIBLE
        }
    }

    override fun enterInAnim(mPreView: ViewPanelView?) {
        mContentView?.apply {
            visibleFromLeftAnimation()
        }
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
            // Half width is half the screen width truncated to an int, so 1080 px gives 540.
            // Otherwise the panel fills its parent.
            width = if (isHalfWidth)
                (ScreenUtils.getScreenWidth().times(0.5f)).toInt()
            else
                FrameLayout.LayoutParams.MATCH_PARENT
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.img_web_view_back -> {
                // Back removes only this panel, and the override above then destroys its web view.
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

}
