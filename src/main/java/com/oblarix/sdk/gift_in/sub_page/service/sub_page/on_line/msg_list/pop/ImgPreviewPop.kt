/*
 * Shows one image in a bottom popup with a close button. The caller sets imgUrl before the popup
 * is created, because onCreate reads it once to load mPhotoView. Dismissing calls hideSysUI on the
 * host activity.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop

import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.auth.app16.cores.utils.hideSysUI
import com.auth.app16.cores.utils.netUrl
import com.auth.app16.libls.xpopup.core.BottomPopupView
import com.oblarix.sdk.R

/**
 * 图片预览
 */
class ImgPreviewPop(context: Context) : BottomPopupView(context), View.OnClickListener {
    /**
     * Read only in onCreate, so a change made after the popup is built never reaches the image.
     */
    var imgUrl = ""

    override fun getImplLayoutId(): Int {
        return R.layout.tingle_july_img_preview_pop
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<View>(R.id.mClose).setOnClickListener(this)

        findViewById<ImageView>(R.id.mPhotoView).netUrl(
            imgUrl
        )
    }

    override fun onDismiss() {
        super.onDismiss()
        if (activity is AppCompatActivity){
            (activity!! as AppCompatActivity).hideSysUI()
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.mClose -> {
                dismiss()
            }
        }
    }
}
