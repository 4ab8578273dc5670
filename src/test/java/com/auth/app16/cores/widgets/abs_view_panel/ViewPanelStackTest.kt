/*
 * Exercises AbsViewPanel panels stacked in a ViewPanelRootView inside a small activity. Panel
 * counts its initView and onReViews calls and records the lifecycle events it is sent, so the
 * tests can tell when a panel was built, shown again or paused. HostActivity finishes itself from
 * removeAllFromParent, which is how closing the last panel ends the host.
 */
package com.auth.app16.cores.widgets.abs_view_panel

import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.oblarix.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Panels stacked in one root view of an activity, as the login and payment screens use them. */
@RunWith(RobolectricTestRunner::class)
class ViewPanelStackTest {
    class HostActivity : AppCompatActivity(), ViewPanelProxy {
        lateinit var root: ViewPanelRootView
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            root = ViewPanelRootView(this)
            setContentView(root)
        }

        override fun removeAllFromParent() {
            finish()
        }
    }

    class Panel(context: Context, parent: ViewGroup) : AbsViewPanel(context, parent) {
        var inits = 0
        var reviews = 0
        val events = mutableListOf<Lifecycle.Event>()
        override fun initView() {
            inits++
        }

        override fun getLayoutId() = R.layout.app_16_core_tins_load_view
        override fun onReViews() {
            reviews++
        }

        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            events += event
        }

        /**
         * Throws while the panel has no content view; the tests read it only after the panel was
         * added.
         */
        val view get() = mContentView!!
    }

    @Test
    fun aPanelOverAnotherReturnsToItAndTheLastClosesTheHost() {
        val controller = Robolectric.buildActivity(HostActivity::class.java).setup()
        val host = controller.get()
        val first = Panel(host, host.root)
        host.root.addViewHolder(host, first)
        val second = Panel(host, host.root)
        // Adding over the current top content view makes second the new top and hides first, as
        // the checks below show.
        second.addToParent(host.root.getLastViewHolderContentView())
        // Runs queued main-thread work before the visibility checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertSame(second.view, host.root.getLastViewHolderContentView())
        assertEquals(View.VISIBLE, second.view.visibility)
        assertEquals(View.GONE, first.view.visibility)
        assertEquals(listOf(1, 1), listOf(first.inits, second.inits))

        // Removing the top panel must bring back the one below, visible, with onReViews called
        // once.
        second.removeFromParent()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, host.root.childCount)
        assertSame(first.view, host.root.getLastViewHolderContentView())
        assertEquals(View.VISIBLE, first.view.visibility)
        assertEquals(1, first.reviews)

        // Pausing the activity reaches the panel as ON_PAUSE; removing the only remaining panel
        // then finishes the host.
        controller.pause()
        assertTrue(first.events.contains(Lifecycle.Event.ON_PAUSE))
        first.removeFromParent()
        assertTrue(host.isFinishing)
    }

    @Test
    fun aPanelShownTwiceIsAddedOnceAndOneOverNoViewRemovesItself() {
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()
        val panel = Panel(host, host.root)
        host.root.addViewHolder(host, panel)
        // The second add of the same panel must not add a second child.
        host.root.addViewHolder(host, panel)
        assertEquals(1, host.root.childCount)

        val alone = Panel(host, host.root)
        // A panel added over no view must remove itself without touching the root's stack.
        alone.addToParent(null as ViewPanelView?)
        alone.removeFromParent()
        assertEquals(1, host.root.childCount)
        assertSame(panel.view, host.root.getLastViewHolderContentView())
    }
}
