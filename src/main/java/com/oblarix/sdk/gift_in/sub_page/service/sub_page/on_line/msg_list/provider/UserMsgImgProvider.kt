/*
 * Renders a chat row whose content is an image URL, plus avatar, time and read status, and opens a
 * preview popup when the image is tapped. Registering the image view in init is what routes its
 * taps to onChildClick. Each bind also writes the row's adapter position into the message model as
 * uiPos.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.auth.app16.cores.almost.JinNewMultiItemEntity
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.auth.app16.libls.xpopup.XPopup
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.UserMsgImgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop.ImgPreviewPop

/**
 *  用户消息图片布局提供者
 */
class UserMsgImgProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.mImg)
    }

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        // uiPos is refreshed on every bind, so it follows the row when items shift; a null holder
        // stores 0.
        val chatModel = item.mChatModel?.apply { uiPos = helper?.layoutPosition ?: 0 }
        helper?.setText(R.id.mTime, chatModel?.dateStr)
            ?.setText(R.id.mReadingStatus, chatModel?.isReadContent)
            ?.setImageNetUrlNor(R.id.mImg, (chatModel?.content ?: "").trim())
            ?.setImageNetUrl(R.id.mAvatar, chatModel?.avatarImages?:"")
    }

    override fun getItemViewType(): Int = UserMsgImgBean.onItemType()

    override fun getLayoutId(): Int = R.layout.tingle_july_provider_user_msg_img

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        if (view.id == R.id.mImg) {
            // Repeated taps inside the debounce window are ignored, so one tap opens only one
            // popup.
            if (!DebouncingUtils.isValid(view)) return
            val chatModel = data.mChatModel
            val pop = ImgPreviewPop(context).apply {
                imgUrl = (chatModel?.content?:"").trim()
            }

            val adapter = adapter
            val attachFragment = adapter?.attachFragment
            // Without an adapter or attached fragment the popup may be 70% of the app screen
            // width, e.g. 1080 px gives 756 px; otherwise it matches the fragment's root view
            // width.
            val width = if (adapter == null || attachFragment == null || attachFragment.requireView() == null) {
                (0.7f * ScreenUtils.getAppScreenWidth()).toInt()
            } else {
                attachFragment.requireView().width
            }
            // Leaves 40 dp of screen height free, e.g. 2400 px at density 3 gives 2280 px, used as
            // both maximum and fixed popup height.
            val height = ScreenUtils.getAppScreenHeight() - SizeUtils.dp2px(40f)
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
}
