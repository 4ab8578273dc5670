/*
 * Hosts a media picker. It shows a full-screen frame with a centered spinner and reads the "type"
 * extra, defaulting to IMAGE. It passes that type and this activity to the PickUpHelper returned
 * by PickUpMediaHolder and launches with auto-finish, so the activity closes once a pick or cancel
 * comes back. imageEntry and videoEntry start it with the matching type.
 */
package com.oblarix.sdk.utils.pick_up_media

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import com.auth.app16.cores.TinBaseActivity
import com.blankj.utilcode.util.SizeUtils

class PickUpActivity : TinBaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val content = FrameLayout(this).apply {
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT
            )
            // Tapping anywhere on the frame finishes the activity, including when no picker was
            // launched.
            setOnClickListener { finish() }
            addView(
                ProgressBar(this@PickUpActivity, null, android.R.attr.progressBarStyle),
                FrameLayout.LayoutParams(
                    SizeUtils.dp2px(46f),
                    SizeUtils.dp2px(46f),
                    Gravity.CENTER
                )
            )
        }
        setContentView(content)
        type = intent.getStringExtra("type") ?: PickUpMediaEntity.IMAGE
        // When no helper is returned, nothing is launched and the spinner stays until the frame is
        // tapped.
        PickUpMediaHolder
            .getInstance()
            .getPickUpHelper()
            ?.let {
                it.setType(type)
                it.launch(this, true)
            }
    }

    companion object {
        private const val TAG = "PickUpActivity"

        /**
         * 进入图片选择
         */
        fun imageEntry(context: Context) {
            entry(context, PickUpMediaEntity.IMAGE)
        }

        /**
         * 进入视频选择
         */
        fun videoEntry(context: Context) {
            entry(context, PickUpMediaEntity.VIDEO)
        }

        /**
         * @param type 媒体选择类型
         */
        private fun entry(context: Context, type: String) {
            context.startActivity(Intent(context, PickUpActivity::class.java).apply {
                putExtra("type", type)
            })
        }
    }

    private var type: String = ""
}
