/*
 * Builds one list row from a layout, stores itself in the row view's tag, and caches child views
 * by id so later lookups skip findViewById. The companion get either reuses the holder found in a
 * recycled row's tag or inflates a new row. Callers then chain the setters, each of which returns
 * the holder; every setter looks up its child through getView and does nothing when the id is not
 * found in the row.
 */
package com.auth.app16.cores.utils.listview_adapter

import android.content.Context
import android.graphics.Bitmap
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.auth.app16.cores.utils.ImgLoaderCallback
import com.auth.app16.cores.utils.netUrl
import com.auth.app16.cores.utils.netUrlNor
import kotlin.jvm.JvmStatic

class ListviewViewHolder(context: Context?, parent: ViewGroup?, layoutId: Int) {

    /**
     * A miss stores whatever findViewById returned, null included, so an absent id is searched
     * again on every call.
     */
    private val mViews: SparseArray<View> = SparseArray()
    val convertView: View

    init {
        // attachToRoot is false, so the parent's layout params are applied but the row is not
        // added to the parent here.
        convertView = LayoutInflater.from(context).inflate(layoutId, parent, false)
        //setTag
        convertView.tag = this
    }

    /**
     * 通过viewId获取控件
     *
     * @param viewId viewId
     * @param <V>    View
     * @return 查找控件
     */
    fun <V : View> getView(viewId: Int): V? {
        var view = mViews.get(viewId)
        if (view == null) {
            view = convertView.findViewById(viewId)
            mViews.put(viewId, view)
        }
        // The cast is unchecked, so the caller must ask for a type that matches the view behind
        // the id.
        return if (view != null) view as V? else null
    }

    /**
     * 设置背景图
     *
     * @param viewId     控件Id
     * @param drawableId 图片Id
     * @return
     */
    fun setBgResource(viewId: Int, drawableId: Int): ListviewViewHolder {
        val view = getView<View>(viewId)
        if (view != null) view.setBackgroundResource(drawableId)
        return this
    }

    /**
     * 设置Bitmap
     */
    fun setImageBitmap(viewId: Int, bitmap: Bitmap?): ListviewViewHolder {
        val imageView = getView<ImageView>(viewId)
        if (imageView != null) {
            imageView.setImageBitmap(bitmap)
        }
        return this
    }


    /**
     * 加载图片
     *
     * @param viewId 控件Id
     * @param url    图片地址
     * @return
     */
    fun setImageByNorUrl(viewId: Int, url: String): ListviewViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) netUrlNor(view, url)
        return this
    }

    /**
     * 加载图片
     *
     * @param viewId 控件Id
     * @param url    图片地址
     * @return
     */
    fun setImageByUrl(viewId: Int, url: String?, errorPlace: Int = 0): ListviewViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) {
            // A null url goes on as an empty string. On a load error, errorPlace is shown only
            // when it is nonzero, so the default 0 leaves the view as netUrl left it.
            netUrl(
                view,
                url ?: "",
                object : ImgLoaderCallback {
                    override fun onSuccess() {}
                    override fun onError(e: Exception) {
                        if (errorPlace != 0) {
                            setImageResource(viewId, errorPlace)
                        }
                    }
                }
            )
        }
        return this
    }

    /**
     * 设置图片
     *
     * @param viewId     控件Id
     * @param drawableId 图片Id
     * @return
     */
    fun setImageResource(viewId: Int, drawableId: Int): ListviewViewHolder {
        val view = getView<ImageView>(viewId)
        if (view != null) view.setImageResource(drawableId)
        return this
    }


    /**
     * 设置文本
     *
     * @param viewId 控件Id
     * @param text   文本
     * @return
     */
    fun setText(viewId: Int, text: CharSequence?): ListviewViewHolder {
        val view = getView<TextView>(viewId)
        if (view != null) view.text = text
        return this
    }

    /**
     * Same body as the CharSequence overload; a null text clears the TextView.
     */
    fun setText(viewId: Int, text: String?): ListviewViewHolder {
        val view = getView<TextView>(viewId)
        if (view != null) view.text = text
        return this
    }

    fun setTextColor(viewId: Int, mTextColor: Int): ListviewViewHolder {
        val view = getView<TextView>(viewId)
        if (view != null) view.setTextColor(mTextColor)
        return this
    }

    /**
     * 设置控件OnClick事件
     *
     * @param viewId   控件Id
     * @param mOnClick mOnClick
     * @return
     */
    fun setViewOnClick(viewId: Int, mOnClick: View.OnClickListener): ListviewViewHolder {
        val view = getView<View>(viewId)
        if (view != null) view.setOnClickListener(mOnClick)
        return this
    }

    /**
     * 设置控件Selected
     *
     * @param viewId   控件Id
     * @param flag 是否选中
     * @return
     */
    fun setViewSelected(viewId: Int, flag: Boolean): ListviewViewHolder {
        val view = getView<View>(viewId)
        if (view != null) view.isSelected = flag
        return this
    }

    /**
     * 设置控件显示隐藏
     *
     * @param viewId  控件Id
     * @param visible true 可见，false 隐藏
     * @return
     */
    fun setVisible(viewId: Int, visible: Boolean): ListviewViewHolder {
        val view = getView<View>(viewId)
        // Hiding uses GONE rather than INVISIBLE, so a hidden view also takes no space in the row
        // layout.
        if (view != null) view.visibility = if (visible) View.VISIBLE else View.GONE
        return this
    }

    companion object {

        @JvmStatic
        operator fun get(
            context: Context?,
            convertView: View?,
            parent: ViewGroup?,
            layoutId: Int
        ): ListviewViewHolder {
            val holder: ListviewViewHolder
            // A recycled convertView must have been made by this class, because its tag is cast to
            // ListviewViewHolder; on reuse, context, parent and layoutId are ignored.
            if (convertView == null)
                holder = ListviewViewHolder(context, parent, layoutId)
            else holder = convertView.tag as ListviewViewHolder
            return holder
        }
    }
}
