package com.auth.app16.cores.widgets.xview.adapter

import android.util.SparseArray
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.auth.app16.cores.utils.ImgLoaderCallback
import com.auth.app16.cores.utils.netUrl

/**
 * Holds one item view built by a CommAdapter and caches the child views looked up by id.
 * Setters skip silently when the id is not found.
 */
class XQuickViewHolder internal constructor(private val itemView: View) {

    private val mViews = SparseArray<View>()

    private fun <V : View> getView(viewId: Int): V? {
        var view = mViews.get(viewId)
        if (view == null) {
            view = itemView.findViewById(viewId)
            if (view != null) mViews.put(viewId, view)
        }
        @Suppress("UNCHECKED_CAST")
        return view as V?
    }

    /**
     * Sets the text of a TextView and returns that view, e.g. to attach a click listener.
     */
    fun setText(viewId: Int, text: String?): TextView? {
        val view = getView<TextView>(viewId)
        view?.text = text
        return view
    }

    /**
     * Loads an image URL into an ImageView, reporting the result to callback.
     */
    fun setImgNet(viewId: Int, url: String, callback: ImgLoaderCallback): XQuickViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) netUrl(view, url, callback)
        return this
    }
}
