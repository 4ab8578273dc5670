/*
 * Hosts a web page inside a single panel. Callers build an Intent whose extras carry the titles,
 * URL and half-width flag, and onCreate copies them into a KKWebViewViewPanel and adds it to the
 * root container. The activity also serves as the panels' ViewPanelProxy, so clearing all panels
 * finishes it. Back presses are routed by whether a panel is stacked beneath the top one.
 */
package com.oblarix.sdk.browse

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.auth.app16.cores.TinBaseActivity
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.oblarix.sdk.R
import com.oblarix.sdk.browse.view_holder.KKWebViewViewPanel

class WebViewActivity : TinBaseActivity(), ViewPanelProxy {
    private var mWebView: KKWebViewViewPanel? = null
    private var mRootContainer: ViewPanelRootView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tingle_july_web_view_frame)
        mRootContainer = findViewById(R.id.mRootContainerFrame)
        mRootContainer?.let {
            mWebView = KKWebViewViewPanel(this, it)
        }
        // Missing extras fall back to empty strings and false. All four values are assigned before
        // addToParent attaches the panel.
        mWebView?.url = intent.getStringExtra("url") ?: ""
        mWebView?.rightTitle = intent.getStringExtra("rightTitle") ?: ""
        mWebView?.leftTitle = intent.getStringExtra("leftTitle") ?: ""
        mWebView?.isHalfWidth = intent.getBooleanExtra("isHalfWidth", false)
        mWebView?.addToParent(this)


        // A tap on mFrame closes the whole activity, not just the top panel.
        findViewById<View>(R.id.mFrame).setOnClickListener {
            finish()
        }
    }

    override fun onBackPressedSupport() {
        //在这里返回
        mRootContainer?.getLastViewHolderContentView()?.mPreView?.let {
            return
        }
        super.onBackPressedSupport()
    }

    override fun removeAllFromParent() {
        finish()
    }

    companion object {

        @JvmStatic
        fun createIntent(
            mContext: Context,
            leftTitle: String = "",
            rightTitle: String = "",
            isHalfWidth: Boolean = false,
            url: String = ""
        ): Intent {
            val intent = Intent(mContext, WebViewActivity::class.java)
            intent.putExtra("leftTitle", leftTitle)
            intent.putExtra("rightTitle", rightTitle)
            intent.putExtra("url", url)
            intent.putExtra("isHalfWidth", isHalfWidth)
            // NEW_TASK lets entry start the activity from a non-Activity context such as an
            // application context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return intent
        }


        @JvmStatic
        fun entry(
            mContext: Context,
            leftTitle: String = "",
            rightTitle: String = "",
            url: String = ""
        ) {
            // isHalfWidth is not passed here, so this route opens at full width.
            mContext.startActivity(createIntent(mContext, leftTitle, rightTitle, url = url))
        }

        @JvmStatic
        fun entryForResult(
            mActivity: Activity,
            leftTitle: String = "",
            rightTitle: String = "",
            isHalfWidth: Boolean = false,
            url: String = "",
            requestCode: Int
        ) {
            val intent = createIntent(
                mActivity,
                leftTitle,
                rightTitle,
                isHalfWidth,
                url
            )
            intent.putExtra("isHalfWidth", isHalfWidth)
            // Started from an activity, so no new task: with one, the result would come back cancelled at once.
            intent.removeFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            mActivity.startActivityForResult(intent, requestCode)
        }
    }
}
