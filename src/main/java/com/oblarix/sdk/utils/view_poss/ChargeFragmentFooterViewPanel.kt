/*
 * Shows a horizontal row of maxPicItem image slots, each holding either a picked PickUpMediaEntity
 * or null for an empty slot, and uploads the filled ones. initView builds the adapter with every
 * slot null. Tapping a slot opens the image picker and places the pick, and the delete control
 * empties a slot. mCurrentAlbumFiles mirrors the filled slots so that a file the set already holds
 * is not placed again. Until initView has run, mAdapter is null, so the counts read zero and slot
 * edits do nothing.
 */
package com.oblarix.sdk.utils.view_poss

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.widgets.abs_view_panel.AbsViewPanel
import com.auth.app16.libls.adapter.BaseQuickAdapter
import com.auth.app16.libls.adapter.listener.OnItemChildClickListener
import com.blankj.utilcode.util.DebouncingUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.album.utils.setImageLocalUrl
import com.oblarix.sdk.utils.UploadImgUtil
import com.oblarix.sdk.utils.pick_up_media.PickUpMediaEntity
import com.oblarix.sdk.utils.pick_up_media.PickUpMediaHolder
import kotlin.math.abs

class ChargeFragmentFooterViewPanel(context: Context, mParentView: ViewGroup)
    : AbsViewPanel(context, mParentView), OnItemChildClickListener {
    companion object {
        private const val TAG = "ChargeFragmentFooterVie"
        /**
         * Both the number of slots and the most images the panel accepts.
         */
        private const val maxPicItem = 20
    }

    var attachFragment: TinBaseFragment? = null
    var mCallback: (() -> Unit)? = null
    private var mImageLs: RecyclerView? = null
    private var mAdapter: TinsBaseQuickAdapter<PickUpMediaEntity>? = null
    /**
     * Kept in step with the filled slots; add returning false is how a repeated pick is rejected.
     */
    private val mCurrentAlbumFiles: MutableSet<PickUpMediaEntity> = mutableSetOf()

    /** 当前可以接收几个新的相册文件 */
    private val currentAvailableCount: Int
        get() = abs(maxPicItem - imgSize)

    /** 当前为null的位置下标, -1标识没有找到*/
    private val nullIndex: Int
        get() {
            val size: Int = mAdapter?.itemCount ?: 0
            // Returns the first empty slot, e.g. slots [a, null, b, null] give 1.
            for (i in 0 until size) {
                if (mAdapter?.getItem(i) == null) {
                    return i
                }
            }
            return -1
        }

    /**
     * Back to the maxPicItem empty slots of initView, with no file remembered.
     */
    fun clear() {
        mAdapter?.clears()
        mCurrentAlbumFiles.clear()
        // Refills the row to maxPicItem empty slots; without this the adapter would have no
        // positions left to tap.
        repeat(maxPicItem) { mAdapter?.addData(null) }
    }

    private fun onItemConvert(holder: TinsBaseViewHolder?, item: PickUpMediaEntity?) {
        holder?.setViewVisibleKeepSpace(R.id.mPic, item != null)?.setImageLocalUrl(R.id.mPic, item?.path)
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        val params = super.layoutParams()
        // The panel spans its parent's full width whatever the base layout params give.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        return params
    }

    override fun getLayoutId(): Int = R.layout.tingle_chanel_charge_fragment_footer_view_holder

    override fun initView() {
        mImageLs = mContentView?.findViewById(R.id.mImageLs)
        mImageLs?.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        mImageLs?.setHasFixedSize(true)
        mAdapter = object : TinsBaseQuickAdapter<PickUpMediaEntity>(R.layout.tingle_chanel_charge_fragment_money_type_albun) {
            override fun convert(holder: TinsBaseViewHolder, item: PickUpMediaEntity?) {
                super.convert(holder, item)
                onItemConvert(holder, item)
            }
        }
        // These nulls are the empty slots that the rest of the panel tests for with getItem.
        repeat(maxPicItem) {
            mAdapter?.addData(null)
        }
        mImageLs?.adapter = mAdapter
        // Only these two child views reach onItemChildClick.
        mAdapter?.addChildClickViewIds(R.id.mDelete, R.id.my_send_issue_pic)
        mAdapter?.setOnItemChildClickListener(this)
    }

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.my_send_issue_pic -> {
                if (DebouncingUtils.isValid(view)) {
                    // With all 20 slots filled, imgSize is 20, the count is 0, and the picker is
                    // not opened.
                    if (currentAvailableCount <= 0) return
                    PickUpMediaHolder.getInstance().startPickUpImage(mContext as Activity) { ok: Boolean, item: PickUpMediaEntity? ->
                        if (ok && item != null && mCurrentAlbumFiles.add(item)) {
                            mAdapter?.apply {
                                // A filled tapped slot is replaced, and its old file is dropped
                                // from the set so it can be picked again.
                                if (getItem(position) != null) {
                                    mCurrentAlbumFiles.remove(getItem(position))
                                    setData(position, item)
                                } else {
                                    // An empty tapped slot fills the first empty slot instead,
                                    // e.g. tapping slot 5 while slot 2 is empty puts the image in
                                    // slot 2.
                                    if (nullIndex >= 0) {
                                        setData(nullIndex, item)
                                    } else {
                                        setData(position, item)
                                    }
                                }
                            }
                        }
                    }
                }
            }
            R.id.mDelete -> {
                // Empties a filled slot and forgets its file, so it can be picked again.
                mAdapter?.getItem(position)?.let {
                    mCurrentAlbumFiles.remove(it)
                    mAdapter?.setData(position, null)
                }
            }
        }
    }

    /**
     * Counts the non-null slots; currentAvailableCount is derived from it.
     */
    val imgSize: Int
        get() {
            var imgSize = 0
            val size: Int = mAdapter?.itemCount ?: 0
            for (i in 0 until size) {
                if (mAdapter?.getItem(i) != null) {
                    imgSize += 1
                }
            }
            return imgSize
        }

    fun uploadImg(res: (ls: List<String>) -> Unit) {
        val list = arrayListOf<String>()
        val size: Int = mAdapter?.itemCount ?: 0
        // Empty slots are skipped, and a null path is added as an empty string, keeping the slot
        // order.
        for (i in 0 until size) {
            (mAdapter?.getItem(i) ?: continue).run {
                path.orEmpty().apply {
                    list.add(this)
                }
            }
        }
        UploadImgUtil.getInstance().onUploadImg(mContext, list, attachFragment?.lifecycleScope) {
            // The result passes only when it has at least as many entries as paths were sent, e.g.
            // 3 sent and 2 returned gives the caller an empty list; with no images, any result
            // passes.
            if (it.size >= list.size) {
                res.invoke(it)
            } else {
                res.invoke(emptyList())
            }
        }
    }
}
