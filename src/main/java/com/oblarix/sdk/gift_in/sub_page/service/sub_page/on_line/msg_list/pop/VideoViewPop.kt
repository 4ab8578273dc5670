/*
 * Plays one looping video in a bottom popup capped at 70% of the screen height, with a cover image
 * on the player's poster view. mVideoPath and mVideoCoverPath must be set before the popup is
 * created, because onCreate reads them once to build the data source and starts playback straight
 * away. Dismissing releases all Jzvd players and calls hideSysUI on the host activity.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop

import android.content.Context
import android.view.View

import androidx.appcompat.app.AppCompatActivity

import com.auth.app16.cores.utils.hideSysUI
import com.auth.app16.cores.utils.netVideoUrl
import com.blankj.utilcode.util.ScreenUtils
import cn.jzvd.JZDataSource
import cn.jzvd.Jzvd
import com.auth.app16.libls.xpopup.core.BottomPopupView
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.videoview.GiftBagJZMediaSystem
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.videoview.GiftBagVideoPlayer

/**
 * 视频预览界面
 */
class VideoViewPop(context: Context) : BottomPopupView(context), View.OnClickListener {
    private var mGiftBagVideoPlayer: GiftBagVideoPlayer? = null
    var mVideoPath = ""
    var mVideoCoverPath = ""

    override fun getImplLayoutId(): Int {
        return R.layout.tingle_july_service_video_view_pop
    }

    override fun getMaxHeight(): Int {
        return (ScreenUtils.getAppScreenHeight() * 0.7f).toInt()
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mClose -> {
                dismiss()
            }
        }
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.mClose)?.setOnClickListener(this)

        mGiftBagVideoPlayer = findViewById(R.id.mGiftBagVideoPlayer)

        val dataSource = JZDataSource(mVideoPath)
        // Looping makes the clip restart at its end instead of stopping while the popup stays
        // open.
        dataSource.looping = true
        // setUp must run before startVideo. It selects GiftBagJZMediaSystem as the media engine.
        mGiftBagVideoPlayer?.setUp(dataSource, Jzvd.SCREEN_NORMAL,GiftBagJZMediaSystem::class.java)

        mGiftBagVideoPlayer?.posterImageView?.let {
            it.netVideoUrl(mVideoCoverPath)
        }

        mGiftBagVideoPlayer?.startVideo()
    }

    override fun onDismiss() {
        super.onDismiss()
        // This is a static call, so it releases every Jzvd player, not only the one in this popup.
        Jzvd.releaseAllVideos()
        if (activity is AppCompatActivity){
            (activity!! as AppCompatActivity).hideSysUI()
        }
    }
}
