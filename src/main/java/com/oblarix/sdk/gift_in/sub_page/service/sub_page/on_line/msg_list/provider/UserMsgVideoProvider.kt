/*
 * Binds a video chat row with avatar, time and read status, and shows either a frame of the video
 * or an image from the content URL in the video view. Tapping that view, registered for child
 * clicks in init, opens a video popup that plays the message's video URL. The popup takes its
 * width from the adapter's attached fragment; without one the tap does nothing.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import android.widget.ImageView
import com.auth.app16.cores.utils.netVideoUrl
import com.auth.app16.cores.almost.JinNewMultiItemEntity
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.XPopup
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.UserVideoBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop.VideoViewPop

/**
 *  用户视频消息布局提供者
 */
class UserMsgVideoProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.mVideo)
    }

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        val chatModel = item.mChatModel?.apply { uiPos = helper?.layoutPosition ?: 0 }
        helper?.setText(R.id.mTime, chatModel?.dateStr)
            ?.setText(R.id.mReadingStatus, chatModel?.isReadContent)
            ?.setImageNetUrl(R.id.mAvatar, chatModel?.avatarImages ?: "")
        // A sent video has no cover of its own (content is the video): a frame of it shows.
        val video = chatModel?.video
        // The frame path is taken only when video is non-empty and equal to content, e.g. both
        // "a.mp4"; when they differ, content is loaded as a trimmed image URL instead.
        if (!video.isNullOrEmpty() && video == chatModel.content) helper?.getView<ImageView>(R.id.mVideo)?.netVideoUrl(video)
        else helper?.setImageNetUrlNor(R.id.mVideo, (chatModel?.content ?: "").trim())
    }

    override fun getItemViewType(): Int = UserVideoBean.onItemType()

    override fun getLayoutId(): Int = R.layout.tingle_july_provider_user_video

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        if (view.id == R.id.mVideo) {
            val adapter = adapter
            val attachFragment = adapter?.attachFragment
            // A debounced tap or a missing fragment ends here, so no popup opens.
            if (!DebouncingUtils.isValid(view) || attachFragment == null) return
            val width = attachFragment.requireView().width
            // Unlike the image preview, this popup uses the full app screen height.
            val height = ScreenUtils.getAppScreenHeight()

            val pop = VideoViewPop(context).also { videoPop ->
                val chatModel = data.mChatModel
                // The cover path and the playback path both get the same trimmed video URL; an
                // absent video gives an empty string for both.
                videoPop.mVideoCoverPath = (chatModel?.video ?: "").trim()
                videoPop.mVideoPath = (chatModel?.video ?: "").trim()
            }

            XPopup.Builder(context).hasStatusBar(false).hasNavigationBar(false)
                .maxWidth(width).maxHeight(height).popupHeight(height).asCustom(pop).show()

        }
    }
}
