package com.auth.app16.cores.widgets.xview.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes

/**
 * Data list and item binding for XFlowLayout and XGridLayout. Every change to the data makes the
 * attached layout build its item views again.
 */
abstract class CommAdapter<T>(private val context: Context, @LayoutRes private val layoutId: Int) {

    private val mData = mutableListOf<T>()

    /**
     * Set by the layout this adapter is attached to; called after each data change.
     */
    internal var onDataChanged: (() -> Unit)? = null

    /**
     * Binds one item to the views of its holder.
     */
    abstract fun convert(holder: XQuickViewHolder?, item: T?, position: Int)

    fun getData(): List<T> = mData

    fun replaceAll(data: List<T>) {
        mData.clear()
        mData.addAll(data)
        onDataChanged?.invoke()
    }

    fun addFirst(item: T) {
        mData.add(0, item)
        onDataChanged?.invoke()
    }

    fun add(item: T) {
        mData.add(item)
        onDataChanged?.invoke()
    }

    fun clear() {
        mData.clear()
        onDataChanged?.invoke()
    }

    internal fun getCount() = mData.size

    /**
     * Inflates the item layout into parent's layout params and binds item position to it.
     */
    internal fun createView(parent: ViewGroup, position: Int): View {
        val view = LayoutInflater.from(context).inflate(layoutId, parent, false)
        convert(XQuickViewHolder(view), mData[position], position)
        return view
    }
}
