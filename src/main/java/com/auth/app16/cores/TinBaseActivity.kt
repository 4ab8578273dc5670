/*
 * Base activity that keeps screens full-screen, pins the font scale at 1 and applies AutoSize
 * density adaptation against a design width read from an integer resource. onCreate sets pan input
 * mode, adapts the global density and hides the bars through the insets controller, and onResume
 * hides them again through the hideSysUI helper. getResources is overridden so that every resource
 * lookup resets a non-default font scale and, on the main thread, reapplies the global density.
 * Status bar views registered through the host interface are kept in a list that is cleared on
 * destroy.
 */
package com.auth.app16.cores

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.auth.app16.cores.tins_context.TinsContext
import com.auth.app16.cores.utils.hideSysUI
import com.auth.app16.cores.widgets.StatusBarView
import com.auth.app16.cores.widgets.StatusBarViewHost
import com.auth.app16.libls.autosize.AutoSizeCompat
import com.auth.app16.libls.autosize.AutoSizeConfig
import com.auth.app16.libls.autosize.internal.CustomAdapt
import com.oblarix.sdk.R

open class TinBaseActivity : SupportTinActivity(), CustomAdapt, StatusBarViewHost {


    /** 状态栏的元素集合 */
    private val statusBarViews: MutableList<StatusBarView> = ArrayList()

    /** 状态栏的高度  */
    private val statusBarHeight = 0

    private fun hideSysUIs() {
        hideSysUI(this)
    }

    private fun hideSysUIsV2() {
        // Both bar types are hidden, and with swipe behaviour a user swipe shows them only
        // temporarily; turning light appearance off asks for light bar icons.
        val windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
        windowInsetsController.hide(WindowInsetsCompat.Type.statusBars())
        windowInsetsController.hide(WindowInsetsCompat.Type.navigationBars())
        windowInsetsController.isAppearanceLightNavigationBars = false
        windowInsetsController.isAppearanceLightStatusBars = false
        windowInsetsController.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
        //hide title
        supportActionBar?.hide()
    }


    override fun onResume() {
        super.onResume()
        hideSysUIs()
    }

    override fun onDestroy() {
        super.onDestroy()
        statusBarViews.clear()
    }

    override fun addStatusBarViews(statusBarView: StatusBarView) {
        statusBarViews.add(statusBarView)
    }

    /**
     * fontScale is overwritten before super sees the configuration, so a user font-size change
     * cannot enlarge text sized in sp.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        //禁止系统改变系统字体大小
        if (newConfig.fontScale != 1f) {
            newConfig.fontScale = 1f
        }
        super.onConfigurationChanged(newConfig)
    }

    override fun removeStatusBarViews(statusBarView: StatusBarView) {
        statusBarViews.remove(statusBarView)
    }

    override fun statusBarHeight(): Int {
        return statusBarHeight
    }

    /**
     * Reads the platform status_bar_height dimension; if the identifier lookup returns 0 it falls
     * back to 24dp, for example density 2.75 gives round(66.0) = 66 px.
     */
    fun getStatusBarHeight(context: Context): Int {
        val r: Resources = context.resources
        val resourceId = r.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            return r.getDimensionPixelSize(resourceId)
        }
        return Math.round(24 * r.displayMetrics.density)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //防止键盘挤压布局联动隐藏底部虚拟键
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // The global density is converted here, before subclasses inflate views after
        // super.onCreate.
        AutoSizeCompat.autoConvertDensityOfGlobal(resources)
        hideSysUIsV2()
    }

    /**
     * Runs on every resource lookup, so the reset and conversion repeat often; updateConfiguration
     * only runs when the scale differs from 1.
     */
    override fun getResources(): Resources {
        val res = super.getResources()
        if (res.configuration.fontScale != 1f) {//非默认值
            val newConfig = Configuration()
            newConfig.fontScale = 1f
            res.updateConfiguration(newConfig, res.displayMetrics)
        }

        /**
         * 配置的相关适配信息
         */
        val autoSizeCompatScreenWidth = AutoSizeConfig.getInstance().screenWidth
        val autoSizeCompatScreenHeight = AutoSizeConfig.getInstance().screenHeight

        // Density conversion is limited to the main thread; lookups from other threads get the
        // resources with only the font scale reset.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            AutoSizeCompat.autoConvertDensityOfGlobal(res)
        }
        return res
    }

    /**
     * Design width in dp, read through the shared TinsContext context rather than this activity;
     * with isBaseOnWidth true AutoSize scales against width.
     */
    override fun getSizeInDp(): Float {
        return TinsContext.getContext()
            .getResources()
            .getInteger(R.integer.g_base_screen_width)
            .toFloat()
    }

    override fun isBaseOnWidth(): Boolean {
        return true
    }

}
