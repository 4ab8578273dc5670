/*
 * Contract each gift bag page implements: an id matched against config, tab icon and title
 * resources, and visibility and open-state hooks with defaults.
 */
package com.oblarix.sdk.gift_in.sub_page

import android.view.View

interface PresentPackSubPage {

    fun pageId(): Int
    fun icon(): Int
    fun title(): Int
    fun onRootView(): View

    fun onPageSupportVisible() {}

    fun onPageSupportInvisible() {}

    fun isPageOpened(): Boolean {
        return false
    }

    fun onPageOpenedStatus(isToOpen: Boolean) {
        // Opening sets the root view's alpha to zero, and closing restores full opacity.
        this.onRootView().setAlpha(if (isToOpen) 0.0f else 1.0f)
    }

    fun animateDuration(): Long {
        return 500L
    }
}
