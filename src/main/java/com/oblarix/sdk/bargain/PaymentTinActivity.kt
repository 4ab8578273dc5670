/*
 * Hosts the payment flow as a PaymentViewPanel inside a panel root container. The activity is
 * started through entry(), which passes a PlayingParam as the serializable extra mParam. onCreate
 * reads that extra back, builds the panel and keeps a reference to it, so activity results can be
 * forwarded to the panel. Tapping the mPayingZone view closes the activity, and onDestroy ends the
 * paying session through AppHolder16 however the activity finishes.
 */
package com.oblarix.sdk.bargain

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import com.auth.app16.cores.TinBaseActivity
import com.auth.app16.cores.data_clzz.play_param.PlayingParam
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelView
import com.oblarix.sdk.R
import com.oblarix.sdk.bargain.view_panel.PaymentViewPanel
import com.oblarix.sdk.tingle.AppHolder16

class PaymentTinActivity : TinBaseActivity(), ViewPanelProxy {
    private var mRootContainer: ViewPanelRootView? = null
    private var mViewPanel: PaymentViewPanel? = null

    companion object {
        @JvmStatic
        fun entry(mActivity: Activity, mParam: PlayingParam) {
            val mIntent = Intent(mActivity, PaymentTinActivity::class.java)
            mIntent.putExtra("mParam", mParam)
            mActivity.startActivity(mIntent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tingle_july_pay_activity_frame)
        // If the activity is started without this extra, the cast to a non-null type throws, so
        // always start it through entry().
        val mParam = intent.getSerializableExtra("mParam") as PlayingParam
        mRootContainer = findViewById(R.id.mPayingContainer)
        mRootContainer?.apply {
            // This local value shadows the field. The panel is copied into the field only after it
            // has been added to the container.
            val mViewPanel = PaymentViewPanel(this@PaymentTinActivity, this)
            mViewPanel.setParam(mParam)
            mViewPanel.addToParent(this@PaymentTinActivity)
            this@PaymentTinActivity.mViewPanel = mViewPanel
        }
        findViewById<View>(R.id.mPayingZone).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mViewPanel?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroy() {
        super.onDestroy()
        AppHolder16.onPaying().payingEnd()
    }

    override fun onStateChanged(owner: LifecycleOwner, event: Lifecycle.Event) {
        super.onStateChanged(owner, event)
    }

    override fun onBackPressedSupport() {
        // Back is ignored while the last panel's content view has a non-null mPreView; otherwise
        // the default back handling runs.
        if (mRootContainer?.getLastViewHolderContentView()?.mPreView != null) return
        super.onBackPressedSupport()
    }

    /**
     * Calls the ViewPanelProxy interface's implementation explicitly, naming that supertype.
     */
    override fun addToParent(proxy: ViewPanelProxy?) {
        super<ViewPanelProxy>.addToParent(proxy)
    }

    override fun addToParent(view: ViewPanelView?) {
        super<ViewPanelProxy>.addToParent(view)
    }

    override fun removeFromParent() {
        super<ViewPanelProxy>.removeFromParent()
    }

    /**
     * Removing all panels closes the whole activity instead of just emptying the container.
     */
    override fun removeAllFromParent() {
        finish()
    }

    override fun onReViews() {
        super<ViewPanelProxy>.onReViews()
    }
}
