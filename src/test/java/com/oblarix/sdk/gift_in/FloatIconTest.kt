/*
 * Follows the SDK's floating icon over the example game through one long scenario: no icon while
 * logged out, then login, the icon with its tip toast and notice, a tap that opens the user
 * centre, removal on pause, and a second showing with no unread dot. Server-side config reloads
 * are started through `WorkGround.onConfig` and waited for through the configurator's read status.
 * The shared `KXF` instance carries the notice, the tip flag and the float settings between steps,
 * so the steps depend on their order. The query timer is checked by counting live threads whose
 * names start with "RxTimer".
 */
package com.oblarix.sdk.gift_in

import android.view.View
import android.widget.TextView
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.dangle.KXF
import com.oblarix.sdk.floats.KKNoticeFloating
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.gift_in.GiftInTestSupport.children
import com.oblarix.sdk.gift_in.GiftInTestSupport.icon
import com.oblarix.sdk.gift_in.GiftInTestSupport.idle
import com.oblarix.sdk.gift_in.GiftInTestSupport.waitFor
import com.oblarix.sdk.gift_in.GiftInTestSupport.shot
import com.oblarix.sdk.gift_in.GiftInTestSupport.startGame
import com.oblarix.sdk.tingle.AppHolder16
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast

/** The floating icon over the example game: when it shows, what a tap does, when it goes. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class FloatIconTest {
    @Test
    fun theIconShowsOverTheLoggedInGameWithTipAndNoticeOpensTheUserCentreAndGoesOnPause() {
        // The game starts logged out, so no icon is added.
        val game = startGame(null)
        idle()
        assertNull(icon(game.get()))

        // The player logs in and the game comes back, as after the login screen.
        val player = register("float1")
        AuthInfo.saveLogInUser(player)
        // Reloads the config for the new user, so that the read status the icon's dot depends on
        // is fetched.
        WorkGround.onConfig(AppHolder16.getContext())
        waitFor { AppHolder16.getConfigurator().getGameReadStatus() != null }
        KXF.getInstance().setNotice("Server maintenance at 02:00")
        KXF.getInstance().mHintUserInfo = true
        // The tip is shown as a toast, so the toast count before the resume is the baseline for
        // it.
        val before = ShadowToast.shownToastCount()
        // Pausing and resuming makes the game show the icon for the now logged-in player.
        game.pause().resume()
        waitFor { icon(game.get()) != null }
        val icon = icon(game.get())!!
        assertEquals(View.VISIBLE, icon.readIcon().visibility)
        assertEquals(before + 1, ShadowToast.shownToastCount())
        // The notice is a direct child of the content view; `single` fails if it is missing or
        // appears twice.
        val notice = children(game.get().findViewById(android.R.id.content)).filterIsInstance<KKNoticeFloating>().single()
        assertEquals("Server maintenance at 02:00", (notice.getChildAt(0) as TextView).text.toString())
        idle(300)
        shot(game.get(), "float-icon")

        // The next resume keeps the shown icon; the tip and the closed notice do not come back.
        notice.getChildAt(1).performClick()
        assertNull(notice.parent)
        // Replays the create and tip calls; the same icon object and an unchanged toast count show
        // that neither is shown again.
        KXF.getInstance().onCreate()
        KXF.getInstance().hintUserInfo()
        idle()
        assertSame(icon, icon(game.get()))
        assertEquals(before + 1, ShadowToast.shownToastCount())

        // After these float settings, a tap on the icon hides the red dot and shows the label
        // "V3".
        KXF.getInstance().setFloat(3, 0)
        icon.performClick()
        assertEquals(View.GONE, icon.readIcon().visibility)
        assertEquals("V3", children(icon).filterIsInstance<TextView>().single().text.toString())
        // The tap also queues the user centre screen.
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(PresentPackActivity::class.java.name, started.component!!.className)

        game.pause()
        assertNull(icon(game.get()))
        // The 15 s query timer stops with the game; the resume below starts it again.
        waitFor { rxTimers() == 0 }
        assertEquals(0, rxTimers())

        // Everything claimed and read: the re-shown icon has no red dot.
        server.gifts.forEach { it.codes[player.userid!!] = "claimed" }
        server.sysMessages.forEach { it.readBy += player.userid!! }
        WorkGround.onConfig(AppHolder16.getContext())
        waitFor { AppHolder16.getConfigurator().getGameReadStatus()?.toMap()?.values?.all { it == "0" } == true }
        game.resume()
        waitFor { icon(game.get()) != null }
        assertEquals(View.GONE, icon(game.get())!!.readIcon().visibility)
        // Exactly one timer thread after the resume shows that pausing and resuming does not leave
        // an extra one running.
        assertEquals(1, rxTimers())
    }

    /**
     * Counts live threads named with the "RxTimer" prefix across the JVM.
     */
    private fun rxTimers() = Thread.getAllStackTraces().keys.count { it.name.startsWith("RxTimer") && it.isAlive }
}
