/*
 * Shows a customer-service video message row and opens a VideoViewPop when the video view is
 * tapped. convert loads the trimmed content into the video view as its image; onChildClick instead
 * reads the model's video field and gives it to the popup as both cover and playback path. The
 * popup is sized from the attached fragment's view width and the full app screen height.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.XPopup
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgVideoBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop.VideoViewPop

class ServiceMsgVideoProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.mVideo)
    }

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        var model = item.mChatModel
        // Stored on the model at each bind; 0 when there is no holder.
        model?.uiPos = helper?.getLayoutPosition() ?: 0

        var content = model?.content.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""

        helper?.setText(R.id.mServiceName, model?.serviceNick)
            ?.setText(R.id.mTime, model?.dateStr)
            ?.setImageNetUrlNor(R.id.mVideo, content)
            ?.setImageNetUrl(R.id.mAvatar, model?.avatarImages ?: "")
    }

    override fun getLayoutId() = R.layout.tingle_july_provider_service_video_bean

    override fun getItemViewType() = ServiceMsgVideoBean.onItemType()

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        val viewId = view.id
        if (viewId != R.id.mVideo) {
            return
        }

        val adapter = getAdapter()

        val fragment = adapter?.attachFragment

        // Unlike the image and more-message rows there is no screen-width fallback: without an
        // attached fragment the tap does nothing.
        if (!DebouncingUtils.isValid(view) || fragment == null) {
            return
        }

        val fragmentView = fragment.requireView()
        val width = fragmentView.width
        val height = ScreenUtils.getAppScreenHeight()
        val pop = VideoViewPop(context)

        val dataVar = data.mChatModel

        // Both fields come from video, so an empty or null video gives an empty cover and an empty
        // path.
        pop.mVideoCoverPath = dataVar?.video.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""
        pop.mVideoPath = dataVar?.video.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""

        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .maxWidth(width)
            .maxHeight(height)
            .popupHeight(height)
            .asCustom(pop)
            .show()
    }

}
