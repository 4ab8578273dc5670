/*
 * A JzvdStd video player that keeps all of the base player's behaviour but inflates its own layout
 * resource instead of the default one.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.videoview

import android.content.Context
import android.util.AttributeSet

import cn.jzvd.JzvdStd
import com.oblarix.sdk.R

class GiftBagVideoPlayer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : JzvdStd(context, attrs) {
    override fun getLayoutId() = R.layout.tingle_gift_bag_video_player
}
