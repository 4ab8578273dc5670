/*
 * open() is the only place a player is created. It acts only when there is a path, a surface and a
 * wish to play, and no player exists yet. start() and surface availability both call it, so a
 * start() made before the surface exists plays once the surface arrives. Losing the surface
 * releases the player but keeps the wish, so a new surface restarts playback from the beginning.
 */
package com.oblarix.sdk.album.utils.videolist.widget

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.util.AttributeSet
import android.util.Log
import android.view.Surface
import android.view.TextureView

/**
 * Plays one video file in a loop on a TextureView. start() plays once both the path and the
 * surface are there; stop() releases the player.
 */
class TextureVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TextureView(context, attrs, defStyleAttr), TextureView.SurfaceTextureListener {
    private var mPath: String? = null
    private var mSurface: Surface? = null
    private var mPlayer: MediaPlayer? = null
    /**
     * Set by start and cleared by stop. It survives surface loss.
     */
    private var mWantPlay = false

    init {
        surfaceTextureListener = this
    }

    fun setVideoPath(path: String) {
        // This also clears the wish to play, so start() is needed again after a new path.
        stop()
        mPath = path
    }

    fun start() {
        mWantPlay = true
        open()
    }

    fun stop() {
        mWantPlay = false
        mPlayer?.release()
        mPlayer = null
    }

    private fun open() {
        val path = mPath ?: return
        val surface = mSurface ?: return
        // The player check stops start() and the surface callback from creating two players.
        if (!mWantPlay || mPlayer != null) return
        val player = MediaPlayer()
        // Assigned before the try so that stop() in the catch releases it.
        mPlayer = player
        try {
            player.setDataSource(path)
            player.setSurface(surface)
            player.isLooping = true
            player.setOnPreparedListener { it.start() }
            player.prepareAsync()
        } catch (e: Exception) {
            Log.w(TAG, "open: $path", e)
            stop()
        }
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        mSurface = Surface(surface)
        open()
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        // Keep the wish across stop() so playback resumes when a new surface appears.
        val wantPlay = mWantPlay
        stop()
        mWantPlay = wantPlay
        mSurface?.release()
        mSurface = null
        return true
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    companion object {
        private const val TAG = "TextureVideoView"
    }
}
