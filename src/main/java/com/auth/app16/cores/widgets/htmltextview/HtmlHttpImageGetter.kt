package com.auth.app16.cores.widgets.htmltextview

import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Handler
import android.os.Looper
import android.text.Html
import android.util.Log
import android.widget.TextView
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.Executors

/**
 * Image getter for Html.fromHtml that downloads each img src in the background. It returns an
 * empty placeholder at once; when the image arrives the placeholder takes it and the TextView's
 * text is set again so the lines are measured with the image size.
 *
 * @param matchParentWidth true scales each image to the TextView's content width, keeping its
 * aspect ratio; false keeps the image's own size.
 */
class HtmlHttpImageGetter(
    private val textView: TextView?,
    private val matchParentWidth: Boolean
) : Html.ImageGetter {

    companion object {
        private const val TAG = "HtmlHttpImageGetter"
        private val EXECUTOR = Executors.newCachedThreadPool()
        private val MAIN = Handler(Looper.getMainLooper())
    }

    override fun getDrawable(source: String?): Drawable {
        val placeholder = UrlDrawable()
        val view = textView ?: return placeholder
        if (source.isNullOrEmpty()) return placeholder
        EXECUTOR.execute {
            val loaded = download(source, view) ?: return@execute
            MAIN.post { showImage(view, placeholder, loaded) }
        }
        return placeholder
    }

    /**
     * Fetches and decodes the image; null when the request or decoding fails.
     */
    private fun download(source: String, view: TextView): Drawable? {
        var connection: HttpURLConnection? = null
        return try {
            connection = URL(source).openConnection() as HttpURLConnection
            connection.connectTimeout = 10_000
            connection.readTimeout = 10_000
            val bitmap = connection.inputStream.use { BitmapFactory.decodeStream(it) } ?: return null
            BitmapDrawable(view.resources, bitmap)
        } catch (e: Exception) {
            Log.d(TAG, "download: $source ${e.message}")
            null
        } finally {
            connection?.disconnect()
        }
    }

    private fun showImage(view: TextView, placeholder: UrlDrawable, image: Drawable) {
        var width = image.intrinsicWidth
        var height = image.intrinsicHeight
        val available = view.width - view.totalPaddingLeft - view.totalPaddingRight
        if (matchParentWidth && available > 0 && width > 0) {
            height = (height.toLong() * available / width).toInt()
            width = available
        }
        image.setBounds(0, 0, width, height)
        placeholder.drawable = image
        placeholder.setBounds(0, 0, width, height)
        // The text layout keeps the old image size until the text is set again.
        view.text = view.text
        view.invalidate()
    }

    /**
     * Placeholder span drawable that draws the downloaded image once it is set.
     */
    private class UrlDrawable : Drawable() {
        var drawable: Drawable? = null

        override fun draw(canvas: Canvas) {
            drawable?.draw(canvas)
        }

        override fun setAlpha(alpha: Int) {
            drawable?.alpha = alpha
        }

        override fun setColorFilter(colorFilter: ColorFilter?) {
            drawable?.colorFilter = colorFilter
        }

        @Deprecated("Deprecated in Java")
        override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
    }
}
