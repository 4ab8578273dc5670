/*
 * Wraps an inflated popup menu and a dimming mask in one frame, opened and closed together with
 * drop and fade animations. toggle() picks show() or hide() from isShowing, and a tap on the mask
 * closes the menu. Each change sets isShowing before it notifies the single registered listener,
 * so the listener can read isOpen and get the new state.
 */
package com.oblarix.sdk.album.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AnimationUtils
import android.widget.FrameLayout

import com.oblarix.sdk.R

class AlbumFolderLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    FrameLayout(context, attrs, defStyleAttr) {
    private val albumFolderMaskView: View
    val albumFolderPopupMenuViews: View
    private var toggleListener: AlbumFolderLayoutToggleListener? = null
    private var isShowing: Boolean = false

    init {
        inflate(context, R.layout.tingle_album_folder_layout, this)
        albumFolderMaskView = this.findViewById(R.id.albumFolderMaskView)
        albumFolderPopupMenuViews = this.findViewById(R.id.albumFolderPopupMenuViews)
        // Starts closed. The listener is still null at this point, so this first hide() notifies
        // nobody.
        hide()
        albumFolderMaskView.setOnClickListener {
            hide()
        }
    }

    private fun hide() {
        albumFolderPopupMenuViews.visibility = GONE
        albumFolderPopupMenuViews.animation =
            AnimationUtils.loadAnimation(context, R.anim.tingle_dd_mask_drop_out);

        albumFolderMaskView.visibility = GONE
        albumFolderMaskView.animation = AnimationUtils.loadAnimation(context, R.anim.tingle_dd_mask_out);
        isShowing = false
        // Fires on every open and close, mask taps included. Read isOpen for the new state.
        toggleListener?.onToggle()
    }

    private fun show() {
        albumFolderPopupMenuViews.visibility = VISIBLE
        albumFolderPopupMenuViews.animation = AnimationUtils.loadAnimation(context, R.anim.tingle_dd_mask_drop_in);

        albumFolderMaskView.visibility = VISIBLE
        albumFolderMaskView.animation = AnimationUtils.loadAnimation(context, R.anim.tingle_dd_mask_in);
        isShowing = true
        toggleListener?.onToggle()
    }

    val isOpen: Boolean
        get() = isShowing

    /**
     * Only one listener is kept, and each call replaces the one before it.
     */
    fun setToggleListener(toggle: AlbumFolderLayoutToggleListener) {
        toggleListener = toggle
    }

    fun toggle() {
        if (isShowing)
            hide()
        else show()
    }
}
