/*
 * Checks the user centre screen that the game's buttons open: which tabs it shows, in what order,
 * which carry an unread dot, which tab is selected, and that a logout broadcast closes it. The
 * server's `buttons` map drives the config, so a test that changes it reloads the config and waits
 * for the new order before opening the screen. `press` clicks a tagged button on the game and
 * builds whatever activity it started, and `tabs` turns the bottom bar into strings that are easy
 * to compare.
 */
package com.oblarix.sdk.gift_in

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.auth.app16.cores.widgets.bottom_bar.BottomBar
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.gift_in.GiftInTestSupport.children
import com.oblarix.sdk.gift_in.GiftInTestSupport.idle
import com.oblarix.sdk.gift_in.GiftInTestSupport.openStarted
import com.oblarix.sdk.gift_in.GiftInTestSupport.shot
import com.oblarix.sdk.gift_in.GiftInTestSupport.startGame
import com.oblarix.sdk.gift_in.GiftInTestSupport.waitFor
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.tingle.AppHolder16
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import com.oblarix.sdk.gift_in.receiver.PresentPackReceiver
import com.oblarix.sdk.gift_in.sub_page.ViewPagerAdapter
import com.oblarix.sdk.gift_in.sub_page.profile.ProfileFragment
import androidx.viewpager2.widget.ViewPager2
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The user centre the game's calls open: its tabs follow the config, its dots /menuRed. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class PresentPackActivityTest {
    /** Each tab's title, with "*" when its unread dot shows. */
    private fun tabs(activity: Activity): List<String> = children(bar(activity)).map {
        // Each tab's first child is a group whose second child is the title; the tab's second
        // child is the dot.
        val tab = it as ViewGroup
        ((tab.getChildAt(0) as ViewGroup).getChildAt(1) as TextView).text.toString() +
            if (tab.getChildAt(1).visibility == View.VISIBLE) "*" else ""
    }

    private fun bar(activity: Activity): BottomBar = activity.findViewById(R.id.mBottomBar)

    /**
     * Finds the game's button by its view tag, clicks it, and builds the activity that the click
     * queued.
     */
    private fun press(game: Activity, button: String): Activity {
        game.window.decorView.findViewWithTag<View>(button).performClick()
        return openStarted()
    }

    @Test
    fun theUserCentreShowsTheConfigPagesWithDotsAndClosesOnLogout() {
        val game = startGame("centre1")
        val centre = press(game.get(), "usercenter")
        shot(centre, "centre-profile")

        // The default config shows all four tabs, with dots on Gifts and Profile.
        assertEquals(listOf("Gifts*", "Service", "Store", "Profile*"), tabs(centre))
        // Position 3 is Profile, the last tab; in the reordered test below the selection is again
        // Profile, there at position 0.
        assertEquals(3, bar(centre).currentItemPosition)
        // Pages swapped in by a second addAll show in place of the old ones.
        val pages = List(4) { ProfileFragment.newInstance() }
        (centre.findViewById<ViewPager2>(R.id.mViewPager).adapter as ViewPagerAdapter).addAll(pages)
        idle()
        // The fourth new page being added shows that the adapter swapped in the second list and
        // did not keep the first.
        assertTrue(pages[3].isAdded)

        // The logout broadcast goes through the local broadcast manager that the centre listens
        // on.
        LocalBroadcastManager.getInstance(centre).sendBroadcast(Intent(PresentPackReceiver.USER_INFO_OUT_TOKEN))
        idle()
        assertTrue(centre.isFinishing)
    }

    @Test
    fun tabsFollowTheConfigOrderAndSkipAHiddenPage() {
        // The map's insertion order sets the tab order; the id set to true (3, the Store tab) is
        // hidden.
        server.buttons.clear()
        server.buttons.putAll(linkedMapOf(4 to false, 2 to false, 3 to true, 1 to false))
        val game = startGame("centre2")
        WorkGround.onConfig(AppHolder16.getContext())
        // Waits until the reloaded config lists id 4 first, so the centre is not built from the
        // config loaded at startup.
        waitFor { AppHolder16.getConfigurator().getGameBackground()!!.getButtonConfigLs()!!.first().getId() == 4 }
        val centre = press(game.get(), "usercenter")
        shot(centre, "centre-no-store")

        // Ids 4, 2 and 1 come out as Profile, Service and Gifts, and Store is skipped.
        assertEquals(listOf("Profile*", "Service", "Gifts*"), tabs(centre))
        assertEquals(0, bar(centre).currentItemPosition)
    }

    @Test
    fun aLoggedOutPlayerGetsTheServicePageOnly() {
        // The game's "service" call sends a logged-out player to login; the SDK's own entry opens it.
        val game = startGame(null)
        // Logs out; the started activities it queued are cleared so that `openStarted` picks up
        // the centre.
        game.get().window.decorView.findViewWithTag<View>("logout").performClick()
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities()
        // The SDK's own service entry opens the centre even for a logged-out player.
        PresentPackActivity.entryService(game.get())
        val centre = openStarted()
        shot(centre, "centre-logged-out")

        assertEquals(listOf("Service"), tabs(centre))
        // With a single tab the bottom bar is hidden.
        assertEquals(View.GONE, bar(centre).visibility)
    }
}
