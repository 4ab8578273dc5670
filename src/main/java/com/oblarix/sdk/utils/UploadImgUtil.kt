package com.oblarix.sdk.utils

import android.content.Context
import android.util.Log
import androidx.lifecycle.LifecycleCoroutineScope
import com.auth.app16.cores.api_helper.DataFrameEntity
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.FileUtil
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads local files to /imagesUpload, one POST a file with the file as the raw body and the
 * request envelope (name, type) in the query. The result, on the main thread, lists the uploaded
 * urls in order; a file that fails is left out, so a shorter list means failure.
 */
class UploadImgUtil private constructor() {

    fun onUploadImg(context: Context, paths: List<String>, scope: LifecycleCoroutineScope?, result: (List<String>) -> Unit) {
        upload(paths, scope, result)
    }

    fun onUpLoadVideo(paths: List<String>, scope: LifecycleCoroutineScope?, result: (List<String>) -> Unit) {
        upload(paths, scope, result)
    }

    /**
     * Without a scope the upload runs in the process scope and is not cancelled with a screen.
     */
    private fun upload(paths: List<String>, scope: CoroutineScope?, result: (List<String>) -> Unit) {
        (scope ?: sScope).launch {
            val urls = withContext(Dispatchers.IO) { paths.mapNotNull { uploadFile(File(it)) } }
            result(urls)
        }
    }

    private fun uploadFile(file: File): String? {
        if (!file.isFile) return null
        return try {
            val url = HttpHelper.newInstance().url(TinsApi.IMAGES_UPLOAD)
                .addParam("name", file.name)
                .addParam("type", FileUtil.getMIMEType(file))
                .webUrl()
            val connection = URL(url).openConnection() as HttpURLConnection
            try {
                connection.requestMethod = "POST"
                connection.connectTimeout = TIMEOUT
                connection.readTimeout = TIMEOUT
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/octet-stream")
                connection.setFixedLengthStreamingMode(file.length())
                connection.outputStream.use { out -> file.inputStream().use { it.copyTo(out) } }
                val text = connection.inputStream.bufferedReader().use { it.readText() }
                val entity = sGson.fromJson(text, DataFrameEntity::class.java)
                if (entity?.code != 200) {
                    Log.w(TAG, "upload ${file.name}: ${entity?.code} ${entity?.message}")
                    return null
                }
                entity.data?.asJsonObject?.get("url")?.asString?.takeIf { it.isNotEmpty() }
            } finally {
                connection.disconnect()
            }
        } catch (e: Exception) {
            Log.w(TAG, "upload ${file.name}", e)
            null
        }
    }

    companion object {
        private const val TAG = "UploadImgUtil"
        private const val TIMEOUT = 60_000
        private val sGson = Gson()
        private val sScope = MainScope()
        private val sInstance by lazy { UploadImgUtil() }

        @JvmStatic
        fun getInstance() = sInstance
    }
}
