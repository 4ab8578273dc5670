package com.oblarix.sdk.album.utils.videolist.visibility.items

import android.view.View

/**
 * A list item told when it becomes the active (most visible) one and when it stops being it.
 */
interface ListItem {
    fun setActive(newActiveView: View?, newActiveViewPosition: Int)

    fun deactivate(currentView: View?, position: Int)
}
