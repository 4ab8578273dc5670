package com.auth.app16.cores.recycler_adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import com.auth.app16.cores.utils.netUrl
import com.auth.app16.cores.utils.netUrlNor
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder

/**
 * Row holder of TinsBaseQuickAdapter with chainable setters. Needs the public (View) constructor:
 * the adapter creates it reflectively.
 */
open class TinsBaseViewHolder(view: View) : BaseViewHolder(view) {

    /**
     * Sets the text of a TextView.
     */
    fun setText(@IdRes id: Int, text: CharSequence?): TinsBaseViewHolder {
        getView<TextView>(id).text = text
        return this
    }

    /**
     * Loads a network image into an ImageView through netUrl.
     */
    fun setImageNetUrl(@IdRes id: Int, url: String): TinsBaseViewHolder {
        netUrl(getView<ImageView>(id), url)
        return this
    }

    /**
     * Loads a network image into an ImageView through netUrlNor.
     */
    fun setImageNetUrlNor(@IdRes id: Int, url: String): TinsBaseViewHolder {
        netUrlNor(getView<ImageView>(id), url)
        return this
    }

    /**
     * Shows the view, or removes it from layout (GONE).
     */
    fun setViewVisible(@IdRes id: Int, visible: Boolean): TinsBaseViewHolder {
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    /**
     * Shows the view, or hides it while keeping its space (INVISIBLE).
     */
    fun setViewVisibleKeepSpace(@IdRes id: Int, visible: Boolean): TinsBaseViewHolder {
        getView<View>(id).visibility = if (visible) View.VISIBLE else View.INVISIBLE
        return this
    }

    /**
     * Sets the view's selected state.
     */
    fun setViewSelect(@IdRes id: Int, selected: Boolean): TinsBaseViewHolder {
        getView<View>(id).isSelected = selected
        return this
    }
}
