/*
 * Checks that a StatusBarView laid out match-parent wide with zero layout height measures to the
 * height last passed to statusBarHeightChanged: under an exact 300 by 600 parent it ends up 300
 * wide and 48 tall.
 */
package com.auth.app16.cores.widgets

import android.view.View.MeasureSpec
import android.widget.FrameLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class StatusBarViewTest {
    @Test
    fun theSpacerTakesTheStatusBarHeightItIsGiven() {
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        val bar = StatusBarView(parent.context)
        parent.addView(bar, FrameLayout.LayoutParams(-1, 0))
        bar.statusBarHeightChanged(48)
        parent.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(600, MeasureSpec.EXACTLY))
        assertEquals(listOf(300, 48), listOf(bar.measuredWidth, bar.measuredHeight))
    }
}
