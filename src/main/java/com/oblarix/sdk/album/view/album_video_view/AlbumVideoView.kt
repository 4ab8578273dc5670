/*
 * Shows one album video as a list item: a cover image, plus playback in a texture video view while
 * the list marks the item active. convertItem binds an AlbumFile, which stops any earlier playback
 * and stores the new path. After that, setActive plays the path and deactivate stops it. The view
 * also acts as an animator listener that hides a view when its animation ends.
 */
package com.oblarix.sdk.album.view.album_video_view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar

import androidx.core.view.ViewPropertyAnimatorListener

import com.auth.app16.cores.utils.inflate
import com.auth.app16.cores.utils.netVideoUrl
import com.oblarix.sdk.R
import com.oblarix.sdk.album.bean.AlbumFile
import com.oblarix.sdk.album.utils.videoLocalUrl
import com.oblarix.sdk.album.utils.videolist.visibility.items.ListItem
import com.oblarix.sdk.album.utils.videolist.widget.TextureVideoView

class AlbumVideoView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr), ListItem,
    ViewPropertyAnimatorListener {
    companion object {
        private const val SHOW_LOGS = true
        private const val TAG = "AlbumVideoView"

        private const val STATE_IDLE = 0
        private const val STATE_ACTIVED = 1
        private const val STATE_DEACTIVED = 2
    }

    private val videoView: TextureVideoView
    private val mVideoCover: ImageView
    private val mVideoProgress: ProgressBar

    init {
        inflate(R.layout.tingle_album_video_view, true)
        videoView = findViewById(R.id.video_view)
        mVideoCover = findViewById(R.id.mVideoCover)
        mVideoProgress = findViewById(R.id.video_progress)
        // The video surface starts transparent, and no code in this class changes its alpha later.
        videoView.alpha = 0f
    }

    private var videoState = STATE_IDLE
    /**
     * setActive plays only while this is non-null. Each bind clears it in reset() and sets the
     * item's path.
     */
    private var videoLocalPath: String? = null

    /**
     * Stops playback left over from the item bound before, so a new binding never inherits a
     * running video.
     */
    private fun reset() {
        videoState = STATE_IDLE
        videoView.stop()
        videoLocalPath = null
    }

    fun convertItem(item: AlbumFile) {
        reset()
        videoLocalPath = item.path
        if (SHOW_LOGS) Log.d(TAG, "convertItem: path " + item.path)

        // Local items take their cover from prePath; remote items take it from the video path
        // itself.
        if (item.isFromLocal) {
            mVideoCover.videoLocalUrl(item.prePath)
        } else {
            mVideoCover.netVideoUrl(item.path)
        }
    }

    /**
     * videoLocalPath is kept here, so a later setActive restarts the same video.
     */
    override fun deactivate(currentView: View?, position: Int) {
        if (SHOW_LOGS) Log.w(TAG, "deactivate " + position)
        videoState = STATE_DEACTIVED
        videoView.stop()
    }


    override fun onAnimationCancel(view: View) {
    }

    /**
     * Any view whose property animation reports to this listener is hidden once that animation
     * finishes.
     */
    override fun onAnimationEnd(view: View) {
        view.visibility = View.GONE
    }

    override fun onAnimationStart(view: View) {
    }

    /**
     * If nothing has been bound yet, the path is null and only the state changes.
     */
    override fun setActive(newActiveView: View?, newActiveViewPosition: Int) {
        Log.i(TAG, "setActive $newActiveViewPosition path $videoLocalPath")
        videoState = STATE_ACTIVED
        videoLocalPath?.let {
            videoView.setVideoPath(it)
            videoView.start()
        }
    }
}
