/*
 * Opens the gift bag from a tap on the floating icon and checks its list, a claim, a refused
 * second claim, and the analytics events a claim logs. The list is the RecyclerView inside a
 * SwipeRefreshLayout, found by a recursive search of the screen; its first row holds the banner
 * pager and the package rows follow. Claimed codes are read back from the server's `gifts` and
 * compared with the row and the clipboard.
 */
package com.oblarix.sdk.gift_in

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.viewpager2.widget.ViewPager2
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.gift_in.GiftInTestSupport.icon
import com.oblarix.sdk.gift_in.GiftInTestSupport.idle
import com.oblarix.sdk.gift_in.GiftInTestSupport.waitFor
import com.oblarix.sdk.gift_in.GiftInTestSupport.openStarted
import com.oblarix.sdk.gift_in.GiftInTestSupport.shot
import com.oblarix.sdk.gift_in.GiftInTestSupport.startGame
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** The gift bag a tap on the icon opens: banner, packages, a claim, a refused second claim, its events. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class PresentPackFragmentTest {
    @Test
    fun aClaimShowsAndCopiesTheCodeAndASecondIsRefused() {
        val game = startGame("bag1")
        // The icon appears only after the config and read status have loaded.
        waitFor { icon(game.get()) != null }
        icon(game.get())!!.performClick()
        val centre = openStarted()
        val list = findList(centre.window.decorView)
        // Four items: the banner row and three package rows.
        settle { (list.adapter?.itemCount ?: 0) == 4 }
        assertEquals(3, list.findViewById<ViewPager2>(R.id.mBannerPager).adapter!!.itemCount)
        shot(centre, "bag-list")

        // Child 1 is the first package row, the one whose codes are read from the first server
        // gift below.
        list.getChildAt(1).findViewById<View>(R.id.mClaim).performClick()
        idle()
        val row = list.getChildAt(1)
        // The claim issues one code for this player, and `single` fails if there are none or
        // several.
        val code = server.gifts.first().codes.values.single()
        assertEquals("Code: $code", row.findViewById<TextView>(R.id.mCode).text.toString())
        val clipboard = RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals(code, clipboard.primaryClip!!.getItemAt(0).text.toString())
        shot(centre, "bag-claimed")

        row.findViewById<View>(R.id.mClaim).performClick()
        idle()
        val toast = ShadowToast.getLatestToast().view as ViewGroup
        // The message is the last child of the toast's custom view.
        assertEquals("already claimed", (toast.getChildAt(toast.childCount - 1) as TextView).text.toString())

        // Level 1 is no milestone, so only the platform package (level "0") is logged.
        assertEquals(listOf<String>(), events())
        // Child 3 is the package at level "3", and its claim logs one event.
        list.getChildAt(3).findViewById<View>(R.id.mClaim).performClick()
        idle()
        assertEquals(listOf("track platform_package: {\"level\":\"3\"}"), events())
    }

    /**
     * Keeps only the messages under the "SolarEngine" log tag that mention "package".
     */
    private fun events() = ShadowLog.getLogsForTag("SolarEngine").map { it.msg }.filter { it.contains("package") }

    /** The page's list: the one under a SwipeRefreshLayout. */
    private fun findList(view: View): RecyclerView = when {
        view is RecyclerView && view.parent is SwipeRefreshLayout -> view
        // Searches the children in order; `runCatching` turns a branch with no list into null, so
        // the search moves on to the next child.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOf { runCatching { findList(view.getChildAt(it)) }.getOrNull() }
        else -> error("no list")
    }
}
