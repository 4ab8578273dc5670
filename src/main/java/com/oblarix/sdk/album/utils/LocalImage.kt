package com.oblarix.sdk.album.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import androidx.annotation.IdRes
import com.auth.app16.cores.recycler_adapter.TinsBaseViewHolder
import java.util.WeakHashMap
import java.util.concurrent.Executors

private const val MAX_SIDE = 1024

private val sExecutor = Executors.newFixedThreadPool(2)
private val sMainHandler by lazy { Handler(Looper.getMainLooper()) }

/**
 * The latest path asked for each view (main thread only): an older answer is dropped.
 */
private val sRequests = WeakHashMap<ImageView, String>()

/**
 * Shows the local image file at path in the ImageView id; a null or empty path changes nothing.
 */
fun TinsBaseViewHolder.setImageLocalUrl(@IdRes id: Int, path: String?) {
    getView<ImageView>(id).loadLocal(path, ::decodeImage)
}

/**
 * Shows the first frame of the local video file at path; a null or empty path changes nothing.
 */
fun ImageView.videoLocalUrl(path: String?) {
    loadLocal(path, ::videoFrame)
}

private fun ImageView.loadLocal(path: String?, decode: (String) -> Bitmap?) {
    if (path.isNullOrEmpty()) return
    sRequests[this] = path
    sExecutor.execute {
        val bitmap = runCatching { decode(path) }.getOrNull()
        sMainHandler.post {
            if (sRequests[this] != path) return@post
            sRequests.remove(this)
            if (bitmap != null) setImageBitmap(bitmap)
        }
    }
}

/**
 * Decodes with the smallest power-of-two reduction that keeps the longer side within MAX_SIDE.
 */
private fun decodeImage(path: String): Bitmap? {
    val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
    BitmapFactory.decodeFile(path, bounds)
    var sampleSize = 1
    while (maxOf(bounds.outWidth, bounds.outHeight) / sampleSize > MAX_SIDE) sampleSize *= 2
    return BitmapFactory.decodeFile(path, BitmapFactory.Options().apply { inSampleSize = sampleSize })
}

private fun videoFrame(path: String): Bitmap? {
    val retriever = MediaMetadataRetriever()
    try {
        retriever.setDataSource(path)
        return retriever.getFrameAtTime(0)
    } finally {
        retriever.release()
    }
}
