package com.auth.app16.cores.utils.listview_adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import androidx.annotation.LayoutRes

/**
 * ListView adapter over data with one row layout; rows are reused through ListviewViewHolder and
 * filled by convert. Changes to data show after notifyDataSetChanged.
 */
abstract class CommonListviewAdapter<T>(
    protected val mContext: Context,
    @LayoutRes private val mLayoutId: Int,
    protected val mData: MutableList<T>
) : BaseAdapter() {

    /**
     * Fills the row of item at position.
     */
    abstract fun convert(viewHolder: ListviewViewHolder?, item: T?, position: Int)

    override fun getCount(): Int = mData.size

    override fun getItem(position: Int): T = mData[position]

    override fun getItemId(position: Int): Long = position.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val holder = ListviewViewHolder.get(mContext, convertView, parent, mLayoutId)
        convert(holder, getItem(position), position)
        return holder.convertView
    }
}
