/*
 * A tappable frame that lets the user pick one video, uploads it, and reports the result to a
 * FileVideoViewCallBack. A debounced tap calls selectVideo, which opens the video picker. A
 * successful pick goes to sendVideoMsg, which signals loading, then calls onUpLoadVideo and
 * forwards the first result through onResult.
 */
package com.oblarix.sdk.utils.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.lifecycleScope
import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.utils.inflate
import com.blankj.utilcode.util.DebouncingUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.utils.UploadImgUtil
import com.oblarix.sdk.utils.pick_up_media.PickUpMediaEntity
import com.oblarix.sdk.utils.pick_up_media.PickUpMediaHolder

class FileVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : FrameLayout(context, attrs, defStyle) {
    companion object {
        private const val TAG = "FileVideoView"
    }

    /**
     * Supplies the coroutine scope for the upload; while it is null, the upload gets a null scope.
     */
    var attachFragment: TinBaseFragment? = null
    private var mCallBack: FileVideoViewCallBack? = null

    init {
        inflate(R.layout.tingle_chanel_file_video_view, true)
        findViewById<View?>(R.id.july_up_load_video_v1)?.setOnClickListener {
            if (DebouncingUtils.isValid(it)) {
                selectVideo()
            }
        }
    }

    fun setCallBack(mCallBack: FileVideoViewCallBack?) {
        this.mCallBack = mCallBack
    }

    private fun selectVideo() {
        // The cast requires an Activity context, or it throws ClassCastException.
        PickUpMediaHolder.getInstance().startPickUpVideo(context as Activity) { ok: Boolean, item: PickUpMediaEntity? ->
            if (ok && item != null) {
                sendVideoMsg(item.path)
            }
        }
    }

    private fun sendVideoMsg(path: String) {
        mCallBack?.onShowLoading()
        UploadImgUtil.getInstance().onUpLoadVideo(listOf(path), attachFragment?.lifecycleScope) {
            // No callback fires on an empty result; otherwise only the first entry is sent, as a
            // one-item list.
            if (it.isNotEmpty()) {
                mCallBack?.onResult(listOf(it[0]))
            }
        }
    }
}
