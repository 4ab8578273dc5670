package com.auth.app16.cores.utils

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

/**
 * Hides the status and navigation bars of the activity behind context; a swipe shows them for a
 * while. A context without an activity is ignored.
 */
fun hideSysUI(context: Context) {
    var base: Context? = context
    while (base !is Activity && base is ContextWrapper) {
        base = base.baseContext
    }
    val window = (base as? Activity)?.window ?: return
    WindowCompat.getInsetsController(window, window.decorView)?.run {
        hide(WindowInsetsCompat.Type.systemBars())
        systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }
}

/**
 * Inflates layoutId with parent's layout params, attached to parent when attachToRoot.
 */
fun inflate(parent: ViewGroup, @LayoutRes layoutId: Int, attachToRoot: Boolean): View {
    return LayoutInflater.from(parent.context).inflate(layoutId, parent, attachToRoot)
}

/**
 * Loads a network image into view, scaled down to the view's size.
 */
fun netUrl(view: ImageView, url: String, callback: ImgLoaderCallback? = null) {
    ImgLoader.loadImage(view, url, true, callback)
}

/**
 * Loads a network image into view at its own size (capped at the screen size).
 */
fun netUrlNor(view: ImageView, url: String) {
    ImgLoader.loadImage(view, url, false, null)
}
