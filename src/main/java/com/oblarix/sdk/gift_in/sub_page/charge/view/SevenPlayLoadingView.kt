/*
 * Footer for the refresh library's bottom slot. It inflates a layout holding one loading image
 * and, when the library calls startAnim, plays that image if its drawable is a frame animation.
 * The pull, release, finish and reset callbacks are empty, so nothing here stops or rewinds the
 * animation.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.view

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.auth.app16.libls.refresh.IBottomView
import com.oblarix.sdk.R

class SevenPlayLoadingView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle), IBottomView {
    /**
     * Looked up once in init and used only by startAnim.
     */
    private val loadingView: ImageView

    init {
        inflate(context, R.layout.tingle_july_refresh_loading_view, this)
        loadingView = findViewById(R.id.iv_loading)
    }

    override fun getView(): View {
        // Returns the frame itself, so the library places this whole layout in the footer.
        return this
    }

    override fun onPullingUp(fraction: Float, maxBottomHeight: Float, bottomHeight: Float) {

    }

    override fun startAnim(maxBottomHeight: Float, bottomHeight: Float) {
        val animationDrawable = loadingView.drawable
        // A static image is left as it is; only an AnimationDrawable has start called.
        if (animationDrawable is AnimationDrawable) {
            animationDrawable.start()
        }
    }

    override fun onFinish() {

    }

    override fun reset() {

    }

    override fun onPullReleasing(fraction: Float, maxBottomHeight: Float, bottomHeight: Float) {

    }
}
