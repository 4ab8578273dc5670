/*
 * Hosts the login screen, showing one view panel inside a root container and closing when a login
 * finishes. onCreate inflates the layout, asks for the game API settings if none are set yet, and
 * asks again each time the "GameApi" callback fires. It then picks the token panel or the plain
 * auth panel and registers a local broadcast receiver; onDestroy unregisters that receiver and
 * ends the login. Back presses and the view-panel proxy methods use the same panel stack, so back
 * pops one panel and removeAllFromParent closes the whole activity.
 */
package com.oblarix.sdk.testimony

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.auth.app16.cores.TinBaseActivity
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.utils.callback.CallbackManager
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelProxy
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelRootView
import com.auth.app16.cores.widgets.abs_view_panel.ViewPanelView
import com.auth.app16.cores.widgets.loading_layout.LoadingLayout
import com.oblarix.sdk.R
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.testimony.receiver.AuthFinishListenerReceiver
import com.oblarix.sdk.testimony.receiver.AuthFinishReceiver
import com.oblarix.sdk.testimony.user_account_switch.TokenAuthViewPanel
import com.oblarix.sdk.testimony.view_panel.AuthViewPanel
import com.oblarix.sdk.tingle.AppHolder16

class AuthActivity : TinBaseActivity(), ViewPanelProxy, AuthEventProxy, AuthFinishListenerReceiver {
    companion object {
        const val TAG = "AuthActivity"

        /**
         * From an Activity, CLEAR_TOP reuses an instance already in the back stack and clears
         * anything above it; any other Context needs NEW_TASK, because Android requires it when
         * starting an activity outside an activity.
         */
        fun entry(context: Context) {
            if (context is Activity) {
                context.startActivity(Intent(
                    context,
                    AuthActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP))
            } else {
                context.startActivity(Intent(
                    context,
                    AuthActivity::class.java
                ).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
            }
        }

        /**
         * Values meant for the "type" extra; outTokenEntry puts out_token there, while isAuthLogin
         * compares against mLoginType rather than this extra.
         */
        const val auth_login = "auth_login"
        const val out_token = "out_token"

        /**
         * Unlike entry, sets no flags, so it adds no NEW_TASK for a non-Activity context.
         */
        fun outTokenEntry(context: Context) {
            val intent = Intent(
                context,
                AuthActivity::class.java
            )
            intent.putExtra("type", out_token)
            context.startActivity(intent)
        }
    }

    /**
     * Fetches only while the configurator has no URL, so repeated calls do nothing once a URL is
     * stored.
     */
    private fun requestGameApiIfMissing() {
        if (AppHolder16.configurator.getGameApiUrl() == null) {
            WorkGround.getGameApi(this)
        }
    }

    private var mRootContainer: ViewPanelRootView? = null
    private var mLoading: LoadingLayout? = null



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tingle_july_login_frame)

        mRootContainer = findViewById(R.id.mRootContainer)
        mLoading = findViewById<LoadingLayout>(R.id.mLoading)?.also { it.showContent() }
        requestGameApiIfMissing()
        // Checks again whenever the "GameApi" callback runs, so the URL is still requested if it
        // was missing at first.
        CallbackManager.getInstance().addCallback("GameApi") {
            requestGameApiIfMissing()
        }


        // Saved accounts without an auth login go straight to the token panel
        if (AuthInfo.getAccountList().isNotEmpty() && !isAuthLogin()) {
            // The panel is built only when the root container was found; a missing container shows
            // no panel.
            mRootContainer?.let { TokenAuthViewPanel(this, it) }?.also { viewPanelView ->
                mRootContainer?.addViewHolder(this, viewPanelView)
            }
        } else {
            mRootContainer?.let { AuthViewPanel(this, it) }?.also { viewPanelView ->
                mRootContainer?.addViewHolder(this, viewPanelView)
            }
        }


        // A tap on the surrounding zone closes the login screen.
        findViewById<View>(R.id.mZone).setOnClickListener {
            finish()

        }
        onRegisterBroadcast()
    }

    override fun onEnterAnimationComplete() {
        super.onEnterAnimationComplete()
        // The dim background is set only after the enter animation ends, so it does not show
        // during the transition.
        findViewById<View>(R.id.mZone).setBackgroundResource(R.color.tingle_black_06)
    }

    override fun onDestroy() {
        super.onDestroy()
        onUnRegisterBroadcast()
        // Runs however the activity closes, whether by login, back press or a tap outside.
        AppHolder16.userEvent().endLogin()
    }


    private var mAuthFinishReceiver: AuthFinishReceiver? = null
    /**
     * Any earlier receiver is removed first, so at most one is registered at a time.
     */
    private fun onRegisterBroadcast() {
        if (mAuthFinishReceiver != null) {
            onUnRegisterBroadcast()
        }
        mAuthFinishReceiver = AuthFinishReceiver().also {
            it.setListenerReceiver(this)
        }
        LocalBroadcastManager.getInstance(AppHolder16.context)
            .registerReceiver(mAuthFinishReceiver!!, AuthFinishReceiver.intentFilter)
    }

    private fun onUnRegisterBroadcast() {
        mAuthFinishReceiver?.let {
            // Clearing the listener drops the receiver's reference to this activity before it is
            // unregistered.
            it.setListenerReceiver(null)
            LocalBroadcastManager.getInstance(AppHolder16.context)
                .unregisterReceiver(it)
            mAuthFinishReceiver = null
        }
    }


    override fun onBackPressedSupport() {
        // When the top panel has a previous view, back removes only that top panel; with no
        // previous view, the activity handles back normally.
        if (mRootContainer?.getLastViewHolderContentView()?.mPreView != null) {
            mRootContainer?.getLastViewHolderContentView()?.mCurrentProxy?.removeFromParent()
            return
        }
        super.onBackPressedSupport()
    }

    override fun addToParent(view: ViewPanelView?) {
        super<ViewPanelProxy>.addToParent(view)

    }

    override fun addToParent(proxy: ViewPanelProxy?) {
        super<ViewPanelProxy>.addToParent(proxy)

    }

    override fun removeFromParent() {
        super<ViewPanelProxy>.removeFromParent()

    }

    /**
     * This activity is the root of the panel stack, so removing everything means finishing it.
     */
    override fun removeAllFromParent() {
        finish()
    }

    override fun onReViews() {
        super<ViewPanelProxy>.onReViews()
    }

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        super<ViewPanelProxy>.onStateChanged(source, event)


    }

    /**
     * Starts as agreed; panels change it through setOnAgreeDeal.
     */
    private var mAgreeDeal = true
    override fun isAgreeDeal(): Boolean = mAgreeDeal

    override fun setOnAgreeDeal(agreeDeal: Boolean) {
        mAgreeDeal = agreeDeal
    }


    override fun isAuthLogin(): Boolean =
        "auth_login" == AppHolder16.userEvent().mLoginType


    /**
     * Called through the AuthFinishListenerReceiver interface, which mAuthFinishReceiver is given
     * in onRegisterBroadcast.
     */
    override fun onLogInFinish() {
        finish()
    }


}
