package com.auth.app16.cores.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes

private const val ALPHA_DURATION = 300L
private const val SLIDE_DURATION = 300L

/**
 * Hides the system bars of the activity behind this context.
 */
fun Context.hideSysUI() {
    hideSysUI(this)
}

/**
 * Inflates layoutId into this group, attached when attachToRoot.
 */
fun ViewGroup.inflate(@LayoutRes layoutId: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(context).inflate(layoutId, this, attachToRoot)
}

/**
 * Loads a network image into this view, scaled down to its size.
 */
fun ImageView.netUrl(url: String, callback: ImgLoaderCallback? = null) {
    ImgLoader.loadImage(this, url, true, callback)
}

/**
 * Shows a frame of the video at url as a cover; a null or empty url changes nothing.
 */
fun ImageView.netVideoUrl(url: String?) {
    if (url.isNullOrEmpty()) return
    ImgLoader.loadVideoFrame(this, url)
}

/**
 * Fades the view out and sets it GONE at the end; a GONE or null view is left as it is.
 */
fun View?.goneAlphaAnimation() {
    val view = this ?: return
    view.animate().cancel()
    if (view.visibility == View.GONE) return
    view.animate().alpha(0f).setDuration(ALPHA_DURATION).withEndAction {
        view.visibility = View.GONE
        view.alpha = 1f
    }.start()
}

/**
 * Makes the view VISIBLE and fades it in; a null view is ignored.
 */
fun View?.visibleAlphaAnimation() {
    val view = this ?: return
    view.animate().cancel()
    if (view.visibility != View.VISIBLE) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
    }
    view.animate().alpha(1f).setDuration(ALPHA_DURATION).start()
}

/**
 * Makes the view VISIBLE and slides it in from the left edge.
 */
fun View.visibleFromLeftAnimation() {
    animate().cancel()
    val distance = if (width > 0) width else resources.displayMetrics.widthPixels
    translationX = -distance.toFloat()
    alpha = 1f
    visibility = View.VISIBLE
    animate().translationX(0f).setDuration(SLIDE_DURATION).start()
}
