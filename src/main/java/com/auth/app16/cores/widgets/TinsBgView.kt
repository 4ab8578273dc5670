/*
 * Inflates a layout holding a background image and a loading spinner, then fills the image from
 * the config's gameBackground URL. Loading is tried when inflation finishes and again on attach.
 * If no config exists at attach time, a callback keyed by TAG is registered, a true Boolean
 * retries the load, and detaching removes the callback. Once the loader reports success or error,
 * the flags stop further attempts.
 */
package com.auth.app16.cores.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.auth.app16.cores.utils.GameConfigHolder
import com.auth.app16.cores.utils.ImgLoaderCallback
import com.auth.app16.cores.utils.inflate
import com.auth.app16.cores.utils.netUrl
import com.auth.app16.cores.utils.callback.CallbackManager
import com.oblarix.sdk.R

/**
 * 游戏背景图
 */
open class TinsBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    companion object{
        const val TAG = "BgView"
    }

    /**
     * Set only by the loader callbacks; either one being true ends retries.
     */
    protected var mIsLoadImg = false
    protected var mIsErrorImg = false
    protected val mLoadingIcon: LoadingIcon
    init {
        inflate(this, R.layout.app_16_core_tins_bg_layout_1, true)
        mLoadingIcon = findViewById(R.id.mLoadingIcon)
    }


    /**
     * Subclasses override this to choose the image. Without a config, the spinner stays visible.
     */
    protected open fun onGameBackground() {
        val bgImageView = findViewById<ImageView>(R.id.mBgImageView)

        mLoadingIcon.visibility = View.VISIBLE
        val gameConfig = GameConfigHolder.getInstance().getConfig() ?: return
        mLoadingIcon.visibility = View.GONE

        bgImageView?.apply {
            netUrl(bgImageView, gameConfig.gameBackground?:"", object : ImgLoaderCallback {
                override fun onError(e: Exception) {
                    mIsErrorImg = true
                }

                override fun onSuccess() {
                    mIsLoadImg = true
                }
            })
        }


    }

    private fun gameBackgroundImage() {
        // The load runs only while no outcome has been recorded.
        if (!(mIsLoadImg || mIsErrorImg)) {
            onGameBackground()
        }
    }

    private fun addCall() {
        val config = GameConfigHolder.getInstance().getConfig()
        // Registers only when the config is missing, because otherwise the load can proceed
        // immediately.
        if (config != null) {
            return
        }
        CallbackManager.getInstance().addCallback(
            TAG
        ) { obj: Any? ->
            if (obj is Boolean && obj) {
                gameBackgroundImage()
            }
        }
    }

    private fun removeCall() {
        CallbackManager.getInstance().removeCallback(TAG)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips callback and network work in the layout editor preview.
        if (isInEditMode) {
            return
        }
        addCall()
        gameBackgroundImage()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCall()
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        if(isInEditMode) return
        gameBackgroundImage()
    }

}
