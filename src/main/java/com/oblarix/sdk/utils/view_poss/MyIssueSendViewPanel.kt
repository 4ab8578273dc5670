/*
 * Shows a horizontal row of image slots for an issue post. The user can fill each slot from the
 * media picker, empty it again, and upload the filled ones. initView must run first. It builds the
 * adapter and seeds it with maxPicItem() null items, and every other method reads that adapter,
 * treating a null item as an empty slot. mCurrentAlbumFiles mirrors the non-null items so the same
 * picked file is not shown twice. Picking and deleting keep both in step, and clear resets both.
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

class MyIssueSendViewPanel(context: Context, mParentView: ViewGroup) : AbsViewPanel(context, mParentView),
    OnItemChildClickListener {

    /**
     * Its lifecycleScope is passed to the upload in uploadImg, and it stays null unless a caller
     * sets it.
     */
    var attachFragment: TinBaseFragment? = null

    /**
     * 发图区
     */
    private var mImageLs: RecyclerView? = null

    /**
     * 和发图区搭配使用的属性
     */
    private val mCurrentAlbumFiles = mutableSetOf<PickUpMediaEntity>()

    /**
     * Holds exactly maxPicItem() items after initView or clear. Slots are only overwritten in
     * place, so positions stay stable.
     */
    private var mAdapter:TinsBaseQuickAdapter<PickUpMediaEntity>?=null

    /**
     * 可选图片的数量
     */
    private fun currentAvailableCount():Int {
        // Filled slots never outnumber the slots, so this is the slot count minus the filled
        // count. For example, 2 filled gives 1 and 3 filled gives 0.
        return abs(maxPicItem() - getImgSize())
    }

    /**
     * 第一个空的下标
     */
    private fun nullIndex(): Int {
        // Scans from position 0, so a picked image lands in the leftmost empty slot. A result of
        // -1 means every slot is filled.
        for (index in 0 until (mAdapter?.itemCount ?: 0)) {
            if (mAdapter?.getItem(index) == null) {
                return index
            }
        }
        return -1
    }

    override fun getLayoutId(): Int {
       return R.layout.tingle_chanel_my_issue_send_view_holder
    }


    override fun initView() {
        mImageLs = mContentView?.findViewById(R.id.mImageLs)
        mImageLs?.layoutManager = LinearLayoutManager(mContext,RecyclerView.HORIZONTAL,false)
        mImageLs?.setHasFixedSize(true)
        mAdapter = object : TinsBaseQuickAdapter<PickUpMediaEntity>(R.layout.tingle_chanel_my_issue_send_fragment_item_album) {
            override fun convert(holder: TinsBaseViewHolder?, item: PickUpMediaEntity?) {
                super.convert(holder, item)
                onItemConvert(holder, item)
            }
        }
        // Each null item is bound with only the placeholder showing.
        for (index in 0 until maxPicItem()) {
            mAdapter?.addData(null)
        }
        mImageLs?.adapter = mAdapter
        mAdapter?.addChildClickViewIds(R.id.mDelete, R.id.my_send_issue_pic)
        mAdapter?.onItemChildClickListener = this
    }

    fun clear(){
        mAdapter?.clears()
        mCurrentAlbumFiles.clear()
        // After clearing, every slot is empty again.
        for (index in 0 until maxPicItem()) mAdapter?.addData(null)
    }

    override fun layoutParams(): FrameLayout.LayoutParams {
        val params = super.layoutParams()
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        return params
    }


    private fun onItemConvert(holder: TinsBaseViewHolder?, item: PickUpMediaEntity?) {
        // The picture view keeps its space when hidden, so empty and filled slots stay the same
        // size.
        holder?.setViewVisibleKeepSpace(R.id.mPic, item != null)
            ?.setImageLocalUrl(R.id.mPic,item?.path)
    }

    private fun maxPicItem(): Int {
        return 3
    }

    fun getImgSize(): Int {
        // Counts non-null items, that is, filled slots. It returns 0 before initView because the
        // adapter is still null.
        var real = 0
        for (index in 0 until (mAdapter?.itemCount ?: 0)) {
            if (mAdapter?.getItem(index) != null) {
                real ++
            }
        }
        return real
    }


    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
        when (view.id) {
            R.id.my_send_issue_pic -> {
                if(DebouncingUtils.isValid(view)){
                    // With all slots filled the tap is ignored, so a filled slot cannot be
                    // replaced until one is deleted.
                    if (currentAvailableCount() <=  0) return
                    // The callback runs after picking. add returns false for a file the set
                    // already holds, so a duplicate pick changes nothing.
                    PickUpMediaHolder.getInstance()
                        .startPickUpImage(mContext as Activity) { b, t ->
                            if (b && t != null && mCurrentAlbumFiles.add(t)) {
                                // Tapping a filled slot swaps its image, and the old file leaves
                                // the set so it can be picked again.
                                if (mAdapter?.getItem(position) != null) {
                                    val d = mAdapter?.getItem(position)
                                    mCurrentAlbumFiles.remove(d)
                                    mAdapter?.setData(position, t)
                                } else {
                                    // Tapping an empty slot fills the leftmost empty one, not
                                    // necessarily the tapped one. For example, tapping slot 2
                                    // while slot 0 is empty fills slot 0.
                                    val nullIndex = nullIndex()
                                    if (nullIndex >= 0) {
                                        mAdapter?.setData(nullIndex, t)
                                    } else {
                                        mAdapter?.setData(position, t)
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


    fun uploadImg(res:(List<String>)->Unit){
        val files = ArrayList<String>()
        for (i in 0 until (mAdapter?.itemCount?:0)) {
            val item = mAdapter?.getItem(i)
            if (null != item) {
                // A null path is sent as an empty string, so the list keeps one entry per filled
                // slot.
                files.add(item.path ?: "")
            }
        }
        UploadImgUtil
            .getInstance()
            .onUploadImg(mContext,files,attachFragment?.lifecycleScope){
                // The caller gets the returned list only when it has at least as many entries as
                // paths sent. Otherwise it gets an empty list, so a short result looks the same as
                // a failure.
                if (it.size >= files.size) {
                    res(it)
                }else{
                    res(listOf())
                }
            }
    }

}
