package com.auth.app16.cores.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.util.LruCache
import android.widget.ImageView
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.WeakHashMap
import java.util.concurrent.Executors

/**
 * Downloads images and video frames in the background and sets them on the main thread. Only a
 * view's latest request is applied, and results are kept in a memory cache.
 */
internal object ImgLoader {
    private const val TIMEOUT = 15_000

    private val mExecutor = Executors.newFixedThreadPool(3)
    private val mMainHandler by lazy { Handler(Looper.getMainLooper()) }
    private val mCache = object : LruCache<String, Bitmap>((Runtime.getRuntime().maxMemory() / 8).toInt()) {
        override fun sizeOf(key: String, value: Bitmap): Int = value.byteCount
    }

    /**
     * The latest request of each view; used on the main thread only.
     */
    private val mRequests = WeakHashMap<ImageView, String>()

    /**
     * Loads url into view, scaled down to the view's size when fitView and to the screen size
     * otherwise. An empty url clears the view and reports an error at once.
     */
    fun loadImage(view: ImageView, url: String, fitView: Boolean, callback: ImgLoaderCallback?) {
        if (url.isEmpty()) {
            mRequests.remove(view)
            view.setImageDrawable(null)
            callback?.onError(IllegalArgumentException("empty image url"))
            return
        }
        val (width, height) = targetSize(view, fitView)
        load(view, "$url#${width}x$height", callback) { decode(download(url), width, height) }
    }

    /**
     * Shows a frame of the video at url in view.
     */
    fun loadVideoFrame(view: ImageView, url: String) {
        load(view, "$url#frame", null) { videoFrame(url) }
    }

    private fun load(view: ImageView, key: String, callback: ImgLoaderCallback?, fetch: () -> Bitmap?) {
        val cached = mCache.get(key)
        if (cached != null) {
            mRequests.remove(view)
            view.setImageBitmap(cached)
            callback?.onSuccess()
            return
        }
        // Until its own image comes, a reused view (a recycled list row) shows nothing, not an old one.
        view.setImageDrawable(null)
        mRequests[view] = key
        mExecutor.execute {
            val result = runCatching { fetch() ?: throw IOException("cannot decode $key") }
            mMainHandler.post {
                result.getOrNull()?.let { mCache.put(key, it) }
                if (mRequests[view] != key) return@post
                mRequests.remove(view)
                result.onSuccess {
                    view.setImageBitmap(it)
                    callback?.onSuccess()
                }.onFailure {
                    callback?.onError(it as? Exception ?: Exception(it))
                }
            }
        }
    }

    private fun targetSize(view: ImageView, fitView: Boolean): Pair<Int, Int> {
        val metrics = view.resources.displayMetrics
        var width = metrics.widthPixels
        var height = metrics.heightPixels
        if (fitView) {
            val viewWidth = if (view.width > 0) view.width else view.layoutParams?.width ?: 0
            val viewHeight = if (view.height > 0) view.height else view.layoutParams?.height ?: 0
            if (viewWidth > 0) width = viewWidth
            if (viewHeight > 0) height = viewHeight
        }
        return width to height
    }

    private fun download(url: String): ByteArray {
        val connection = URL(url).openConnection()
        connection.connectTimeout = TIMEOUT
        connection.readTimeout = TIMEOUT
        try {
            return connection.getInputStream().use { it.readBytes() }
        } finally {
            (connection as? HttpURLConnection)?.disconnect()
        }
    }

    /**
     * Decodes bytes with the largest power-of-two reduction that keeps both sides at least the
     * target size.
     */
    private fun decode(bytes: ByteArray, width: Int, height: Int): Bitmap? {
        val options = BitmapFactory.Options()
        options.inJustDecodeBounds = true
        BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
        var sampleSize = 1
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2
        }
        options.inJustDecodeBounds = false
        options.inSampleSize = sampleSize
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)
    }

    private fun videoFrame(url: String): Bitmap? {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(url, HashMap())
            return retriever.getFrameAtTime(0)
        } finally {
            retriever.release()
        }
    }
}
