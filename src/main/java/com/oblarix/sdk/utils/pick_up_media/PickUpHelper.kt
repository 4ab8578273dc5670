/*
 * Launches a system picker for one image or video and forwards the chosen Uri to FileCopyHelper
 * for copying. setType must be called before launch, since mType picks both the photo-picker
 * filter and the GetContent MIME type; any other type falls back to images. On Android 13
 * (TIRAMISU) and later it uses PickVisualMedia, otherwise GetContent. Each launch registers a
 * fresh one-shot launcher in the activity's result registry under a random key.
 */
package com.oblarix.sdk.utils.pick_up_media

import android.net.Uri
import android.os.Build
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

class PickUpHelper {
    private var mType = ""

    /**
     * 创建相关随机key
     */
    private fun createKey(): String {
        // Each of the five characters comes from (Math.random()*25).toInt(), in 0..24, plus 97,
        // giving char codes 97..121. The key is "PickUpHelper_" followed by them, which keeps keys
        // from separate launches apart.
        val result = StringBuilder()
        for (i in 0..4) {
            val random = (Math.random() * 25).toInt().plus(97).toChar()
            result.append(random.toString())
        }
        return "PickUpHelper_$result"
    }

    /**
     * 转发出去
     */
    private fun handleUri(uri: Uri) {
        FileCopyHelper.instance.onHandleWork(uri, mType)
    }

    private fun shouldUsePhotoPicker(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
    }

    /**
     * 发起启动
     */
    fun launch(activity: AppCompatActivity, isAutoFinish: Boolean = false) {
        if (shouldUsePhotoPicker()) {
            val type = when (mType) {
                PickUpMediaEntity.IMAGE -> ActivityResultContracts.PickVisualMedia.ImageOnly
                PickUpMediaEntity.VIDEO -> ActivityResultContracts.PickVisualMedia.VideoOnly
                else -> ActivityResultContracts.PickVisualMedia.ImageOnly
            }
            // The callback also runs on cancel with a null uri. Then nothing is copied, but the
            // activity still finishes when isAutoFinish is true.
            onPickVisualMedia(activity) { uri ->
                uri?.let {
                    handleUri(uri)
                }
                if (isAutoFinish) {
                    activity.finish()
                }
            }.launch(PickVisualMediaRequest(type))
        } else {
            onGetContent(activity) {uri: Uri? ->
                uri?.let {
                    handleUri(uri)
                }
                if (isAutoFinish) {
                    activity.finish()
                }
            }.launch(when (mType) {
                PickUpMediaEntity.IMAGE -> "image/*"
                PickUpMediaEntity.VIDEO -> "video/*"
                else -> {
                    "image/*"
                }
            })
        }
    }

    /**
     * 选择指定文件
     */
    fun onGetContent(activity: AppCompatActivity, callback: (Uri?) -> Unit): ActivityResultLauncher<String> {
        // Each call registers a new launcher under a fresh random key; its result unregisters it.
        lateinit var launcher: ActivityResultLauncher<String>
        // launcher is lateinit because the result callback refers to it before register has
        // returned it.
        launcher = activity.activityResultRegistry.register(
            createKey(),
            ActivityResultContracts.GetContent()
        ) { launcher.unregister(); callback(it) }
        return launcher
    }

    /**
     * 选择媒体提供
     */
    fun onPickVisualMedia(activity: AppCompatActivity, callback: (Uri?) -> Unit): ActivityResultLauncher<PickVisualMediaRequest> {
        lateinit var launcher: ActivityResultLauncher<PickVisualMediaRequest>
        launcher = activity.activityResultRegistry.register(
            createKey(),
            ActivityResultContracts.PickVisualMedia()
        ) { launcher.unregister(); callback(it) }
        return launcher
    }

    /**
     * 设置类型
     */
    fun setType(type: String): PickUpHelper {
        mType = type
        return this
    }

    companion object {
        private const val TAG = "PickUpHelper"
    }
}
