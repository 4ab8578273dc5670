/*
 * Copies a picked content Uri on a background thread into a private media_ folder under filesDir
 * and reports the outcome through CopyManager. onHandleWork takes an extension from the Uri's MIME
 * type and gets the folder from rootFile. It names the file by the current time and runs
 * copyUriToFile on ThreadUtils' single-thread executor. The result is posted to the main handler
 * before sendResult builds a PickUpMediaEntity, so CopyManager's callback runs on the main thread.
 */
package com.oblarix.sdk.utils.pick_up_media

import android.net.Uri
import android.util.Log
import android.webkit.MimeTypeMap
import com.blankj.utilcode.util.ThreadUtils
import com.oblarix.sdk.tingle.AppHolder16
import java.io.File
import java.io.FileOutputStream

class FileCopyHelper private constructor() {
    private var mLastTime: Long = 0

    /**
     * The result is false only when opening or copying throws. onFail also maps a task failure to
     * false, and onCancel never calls back.
     */
    private fun copyUriToFile(uri: Uri, file: File, call: (Boolean) -> Unit) {
        ThreadUtils.executeBySingle<Boolean>(object : ThreadUtils.Task<Boolean>() {
            @Throws(Throwable::class)
            override fun doInBackground(): Boolean? {
                try {
                    AppHolder16.getContext().contentResolver.openInputStream(uri)?.use { input ->
                        FileOutputStream(file).use { output ->
                            input.copyTo(output)
                        }
                    }
                    return true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return false
            }

            override fun onSuccess(data: Boolean?) {
                call(data ?: false)
            }

            override fun onCancel() {
            }

            override fun onFail(t: Throwable?) {
                Log.d(TAG, "onFail: message ${t?.message}")
                call.invoke(false)
            }
        })
    }

    /**
     * Example: image/png gives png. With no MIME type the extension is read from the Uri string,
     * and if neither yields one, "bin" is used.
     */
    private fun getExtensionFromUri(uri: Uri): String {
        val mimeType = AppHolder16.getContext().contentResolver.getType(uri)
        val extension: String? = if (mimeType != null) {
            MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
        } else {
            MimeTypeMap.getFileExtensionFromUrl(uri.toString())
        }
        return if (extension.isNullOrEmpty()) "bin" else extension
    }

    private fun rootFile(): File {
        val root = File(AppHolder16.getContext().filesDir, "media_")
        if (!root.exists()) {
            root.mkdirs()
            mLastTime = System.currentTimeMillis()
        } else {
            val now = System.currentTimeMillis()
            // The folder is wiped once more than 24 h (86,400,000 ms) have passed since the last
            // call. mLastTime starts at 0 and lives only in this instance, so the first
            // call after process start clears a folder left by an earlier process.
            if (now - mLastTime > 24 * 3600 * 1000) {
                root.deleteRecursively()
                root.mkdirs()
            }
            // This is updated on every call, so the 24 h window counts from the last copy, not the
            // last wipe.
            mLastTime = now
        }
        return root
    }

    private fun sendResult(success: Boolean, type: String, path: String?, uri: String) {
        CopyManager.instance.notifyResult(success, PickUpMediaEntity(
            type,
            path.orEmpty(),
            uri
        ))
    }

    /**
     * A null Uri returns with no callback at all. If the extension lookup or folder setup throws,
     * failure is reported with an empty path, synchronously on the calling thread.
     */
    fun onHandleWork(sourceUri: Uri?, type: String) {
        if (sourceUri == null) return
        Log.d(TAG, "onHandleWork: ")
        try {
            val extension = getExtensionFromUri(sourceUri)
            val root = rootFile()
            // The name is media_ plus the current epoch milliseconds plus the extension.
            val file = File(root, "media_${System.currentTimeMillis()}.$extension")
            copyUriToFile(sourceUri, file) { success ->
                ThreadUtils.getMainHandler().post {
                    // The file path is sent even when success is false, so receivers must check
                    // success before using it.
                    sendResult(success, type, file.absolutePath, sourceUri.toString())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            sendResult(false, type, "", sourceUri.toString())
        }
    }

    companion object {
        private const val TAG = "FileCopyHelper"
        val instance: FileCopyHelper
            get() {
                if (helperInstance == null) {
                    helperInstance = FileCopyHelper()
                }
                return helperInstance!!
            }

        private var helperInstance: FileCopyHelper? = null
    }
}
