/*
 * Background view variant that loads the config's sdkBackGround image center-cropped. It never
 * sets the loaded or error flags, so the base class calls it again on each later attach, inflate
 * or true config callback.
 */
package com.auth.app16.cores.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import com.auth.app16.cores.utils.GameConfigHolder
import com.auth.app16.cores.utils.netUrl
import com.oblarix.sdk.R

class TinsAuthBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    TinsBgView(context, attrs, defStyle) {
    companion object {
        private const val TAG = "mLogInBgView"
    }

    override fun onGameBackground() {
        val  bgImageView=findViewById<ImageView>(R.id.mBgImageView)
        bgImageView.scaleType = ImageView.ScaleType.CENTER_CROP
        mLoadingIcon.visibility = View.VISIBLE

        // Without a config, this returns with the spinner still showing.
        val gameConfig = GameConfigHolder.getInstance().getConfig() ?: return
        mLoadingIcon.visibility = View.GONE

        bgImageView?.apply {
            // A null sdkBackGround is passed on as an empty string.
            netUrl(bgImageView,gameConfig.sdkBackGround?:"")
        }
    }
}
