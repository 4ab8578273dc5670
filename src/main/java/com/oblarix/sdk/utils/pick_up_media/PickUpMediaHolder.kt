/*
 * Starts an image or video pick and hands the outcome to the caller through the single callback
 * slot of CopyManager.instance. Each start builds a PickUpHelper set to IMAGE or VIDEO. It
 * installs a callback that forwards (success, entity) and then clears the slot. It then launches
 * either through the helper or through PickUpActivity. Because the slot holds one callback,
 * starting a second pick before the first finishes replaces the first caller's callback.
 */
package com.oblarix.sdk.utils.pick_up_media

import android.app.Activity
import androidx.appcompat.app.AppCompatActivity

class PickUpMediaHolder private constructor() {
    companion object {
        private var sInstance: PickUpMediaHolder? = null
        /**
         * Creates the holder on the first call and returns that same object after that.
         */
        fun getInstance(): PickUpMediaHolder {
            return sInstance ?: let {
                val instance = PickUpMediaHolder()
                sInstance = instance
                instance
            }
        }
    }

    private var mPickUpHelper: PickUpHelper? = null
    fun getPickUpHelper(): PickUpHelper? {
        return mPickUpHelper
    }

    fun startPickUpImage(activity: Activity, callback:(Boolean, PickUpMediaEntity) -> Unit){
        // Each start replaces the previous helper, so getPickUpHelper returns the one from
        // the latest request.
        mPickUpHelper = PickUpHelper().setType(PickUpMediaEntity.IMAGE)
        CopyManager.instance.setCallback(object : CopyManager.CopyCallback {
            override fun onFinished(success: Boolean, mEntity: PickUpMediaEntity) {
                callback(success, mEntity)
                // Clearing the slot after the call makes the callback one-shot, so a later finish
                // is not sent to this caller again.
                CopyManager.instance.setCallback(null)
            }
        })
        if (activity is AppCompatActivity){
            mPickUpHelper?.launch(activity)
        }else{
            PickUpActivity.imageEntry(activity)
        }
    }

    fun startPickUpVideo(activity: Activity, callback:(Boolean, PickUpMediaEntity) -> Unit){
        mPickUpHelper = PickUpHelper().setType(PickUpMediaEntity.VIDEO)
        CopyManager.instance.setCallback(object : CopyManager.CopyCallback {
            override fun onFinished(success: Boolean, mEntity: PickUpMediaEntity) {
                callback(success, mEntity)
                CopyManager.instance.setCallback(null)
            }
        })
        if (activity is AppCompatActivity){
            mPickUpHelper?.launch(activity)
        }else{
            PickUpActivity.videoEntry(activity)
        }
    }
}
