/*
 * Inflates a header layout with a banner image and loads a network banner into it with fade
 * animations. A null banner or a failed load fades the image out, and a successful load fades it
 * in. Subclasses may override onShowImg to change this behaviour.
 */
package com.oblarix.sdk.gift_in.sub_page.service

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.widget.ImageView
import android.widget.LinearLayout

import com.auth.app16.cores.utils.ImgLoaderCallback
import com.auth.app16.cores.utils.goneAlphaAnimation
import com.auth.app16.cores.utils.netUrl
import com.auth.app16.cores.utils.visibleAlphaAnimation
import com.oblarix.sdk.R

open class ServiceFragmentHeader @JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : LinearLayout(context, attrs, defStyle) {
    // Assigned in init right after inflation, so it is ready before any onShowImg call.
    protected lateinit var mBanner: ImageView

    companion object {
        private const val TAG = "ServiceFragmentHeader"
    }

    init {
        inflate(context, R.layout.tingle_service_fragment_header, this)
        mBanner = findViewById(R.id.mBanner)
    }

    open fun onShowImg(banner:String?) {
        // Only null skips loading; every non-null value goes to netUrl, and the load result
        // decides visibility.
        if (banner == null) {
            mBanner.goneAlphaAnimation()
            return
        }
        Log.d(TAG, "onShowImg: banner $banner")
        mBanner.netUrl(
            banner,
            object : ImgLoaderCallback {
                override fun onError(e: Exception) {
                    mBanner.goneAlphaAnimation()
                }

                override fun onSuccess() {
                    mBanner.visibleAlphaAnimation()
                }
            }
        )
    }
}
