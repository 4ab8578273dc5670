/*
 * Shows a customer-service image message row and opens an ImgPreviewPop on the image when it is
 * tapped. convert loads the trimmed content as the image URL next to sender, time and avatar;
 * onChildClick reads the same content again for the preview, so the row and the preview use the
 * same URL.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import android.view.View
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.auth.app16.libls.xpopup.XPopup
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMsgImgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop.ImgPreviewPop

class ServiceMsgImgProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    init {
        // Only the image is registered, so taps elsewhere in the row do not reach onChildClick.
        addChildClickViewIds(R.id.mImg)
    }

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        var model = item.mChatModel
        model?.uiPos = helper?.getLayoutPosition() ?: 0

        var content = model?.content.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""

        helper?.setText(R.id.mServiceName, model?.serviceNick)
            ?.setText(R.id.mTime, model?.dateStr)
            ?.setImageNetUrlNor(R.id.mImg, content)
            ?.setImageNetUrl(R.id.mAvatar, model?.avatarImages ?: "")
    }

    override fun getLayoutId() = R.layout.tingle_july_provider_service_img_msg_bean

    override fun getItemViewType() = ServiceMsgImgBean.onItemType()

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        val viewId = view.id
        if (viewId != R.id.mImg) {
            return
        }

        // Ignores quick repeat taps on the same view so only one preview opens.
        if (!DebouncingUtils.isValid(view)) {
            return
        }

        val dataVar = data.mChatModel
        val pop = ImgPreviewPop(context)
        pop.imgUrl = dataVar?.content.takeIf { !it.isNullOrEmpty() }?.trim() ?: ""
        val adapter = getAdapter()
        val fragment = adapter?.attachFragment
        val fragmentView = fragment?.requireView()
        // Width follows the fragment view when there is one, else 70 percent of the app screen
        // width.
        val width = if (adapter != null && fragment != null && fragmentView != null) {
            fragmentView.width
        } else {
            (ScreenUtils.getAppScreenWidth() * 0.7f).toInt()
        }
        // Height ignores the fragment and subtracts 40 dp from the screen height, e.g. 2340 px
        // minus 120 px at density 3 gives 2220, used as both the cap and the fixed popup height.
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
