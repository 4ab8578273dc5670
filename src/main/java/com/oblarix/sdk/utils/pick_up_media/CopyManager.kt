/*
 * Holds one process-wide result callback: FileCopyHelper's copy results reach whoever last called
 * setCallback through notifyResult. Results are dropped while no callback is set.
 */
package com.oblarix.sdk.utils.pick_up_media

/**
 * 拷贝结果管理器
 */
class CopyManager private constructor() {
    private var sCallback: CopyCallback? = null

    fun notifyResult(success: Boolean, mEntity: PickUpMediaEntity) {
        sCallback?.onFinished(success, mEntity)
    }

    fun setCallback(callback: CopyCallback?) {
        sCallback = callback
    }

    interface CopyCallback {
        fun onFinished(success: Boolean, mEntity: PickUpMediaEntity)
    }

    companion object {
        private var sInstance: CopyManager? = null

        /**
         * Created lazily on first access, without locking.
         */
        val instance: CopyManager
            get() {
                if (sInstance == null) {
                    sInstance = CopyManager()
                }
                return sInstance!!
            }
    }
}
