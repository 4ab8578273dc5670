/*
 * Binds a customer-service chat row with title, sender, time, description and avatar, and opens a
 * ServiceMoreMsgPop for the message's questionId when the bubble or the pop text is tapped.
 * convert records the row position on the model, onChildClick sizes the popup from the attached
 * fragment's view when one exists, and onViewAttachedToWindow re-measures the bubble each time the
 * row shows.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.provider

import android.util.Log
import android.view.View
import com.auth.app16.cores.almost.basic.JinBaseItemProvider
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import com.auth.app16.cores.widgets.bubble.BubbleLayout
import com.auth.app16.libls.adapter.viewholder.BaseViewHolder
import com.blankj.utilcode.util.DebouncingUtils
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.auth.app16.libls.xpopup.XPopup
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.OnLineMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.bean.ServiceMoreMsgBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop.ServiceMoreMsgPop

class ServiceMoreMsgProvider : JinBaseItemProvider<OnLineMsgBean, TinsBaseViewHolder>() {

    init {
        addChildClickViewIds(R.id.mPopTv, R.id.mBubbleLayout)
    }

    override fun convert(helper: TinsBaseViewHolder?, item: OnLineMsgBean) {
        var model = item.mChatModel
        // Overwritten on every rebind; without a holder the position becomes 0.
        model?.uiPos = helper?.getLayoutPosition() ?: 0

        // an empty title falls back to the trimmed content
        var content = if (model != null && model.title?.isEmpty() == true) model.content?.trim() else model?.title

        helper?.setText(R.id.mTitle, content)
            ?.setText(R.id.mServiceName, model?.serviceNick)
            ?.setText(R.id.mTime, model?.dateStr)
            ?.setText(R.id.mDes, model?.description)
            ?.setImageNetUrl(R.id.mAvatar, model?.avatarImages ?: "")

        val contentLayout = helper?.getView<BubbleLayout>(R.id.mBubbleLayout)
        // The tag joins the provider name and the shown text, e.g. "ServiceMoreMsgProvider Hello".
        contentLayout?.setTag("ServiceMoreMsgProvider $content")
    }

    override fun getLayoutId() = R.layout.tingle_july_provider_service_more_msg_bean

    override fun getItemViewType() = ServiceMoreMsgBean.onItemType()

    override fun onChildClick(helper: BaseViewHolder, view: View, data: OnLineMsgBean, position: Int) {
        super.onChildClick(helper, view, data, position)
        val viewId = view.id
        if (viewId != R.id.mBubbleLayout && viewId != R.id.mPopTv) {
            return
        }

        Log.d(TAG, "onChildClick: ")

        // Drops rapid repeat taps so one double tap opens a single popup.
        if (!DebouncingUtils.isValid(view)) {
            return
        }

        val dataVar = data.mChatModel
        val pop = ServiceMoreMsgPop(context)
        val adapter = getAdapter()
        val fragment = adapter?.attachFragment
        val fragmentView = fragment?.requireView()
        // With no adapter or attached fragment, width falls back to 70 percent of the app screen
        // width, e.g. 1080 px gives 756, and height falls back to the full screen height.
        val width = if (adapter != null && fragment != null && fragmentView != null) {
            fragmentView.width
        } else {
            (ScreenUtils.getAppScreenWidth() * 0.7f).toInt()
        }
        val height = if (adapter != null && fragment != null && fragmentView != null) {
            fragmentView.height
        } else {
            ScreenUtils.getAppScreenHeight()
        }

        val dataId = dataVar?.questionId ?: ""
        pop.questionId = dataId

        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .maxWidth(width)
            .maxHeight(height - SizeUtils.dp2px(42f))
            .asCustom(pop)
            .show()
    }

    override fun onViewAttachedToWindow(holder: TinsBaseViewHolder) {
        super.onViewAttachedToWindow(holder)
        val contentLayout = holder.getView<BubbleLayout>(R.id.mBubbleLayout)
        // measure(0, 0) passes UNSPECIFIED specs, so the bubble takes its own wanted size.
        contentLayout.measure(0, 0)//强制View计算尺寸，让宽高可以获取到正确的值
    }

    companion object {
        private const val TAG = "ServiceMoreMsgProvider"
    }

}
