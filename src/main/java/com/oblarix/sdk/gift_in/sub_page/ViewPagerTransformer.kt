/*
 * Tilts pages around their bottom center as the pager scrolls.
 */
package com.oblarix.sdk.gift_in.sub_page

import android.content.Context
import android.view.View

import androidx.viewpager2.widget.ViewPager2

class ViewPagerTransformer(private val context: Context) : ViewPager2.PageTransformer {
    private val ROTATION = -15.0f
    private val ROTATION_FACTOR = -1.25f

    override fun transformPage(page: View, position: Float) {
        val pageWidth: Float = page.getWidth().toFloat()
        val pageHeight: Float = page.getHeight().toFloat()
        page.setPivotX(0.5f * pageWidth)
        page.setPivotY(pageHeight)
        // The angle is 18.75 degrees times position. A page at position -1, one full page to the
        // left, turns -18.75 degrees, and the centered page at 0 stays upright.
        page.setRotation(ROTATION * position * ROTATION_FACTOR)
    }
}
