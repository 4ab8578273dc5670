/*
 * Calls the game's updateEvent().showDialog() twice. With the server at version 2 and no force
 * flag, the prompt offers a skip button and closes on back. With version 1, no new dialog is
 * shown.
 */
package com.oblarix.sdk.tingle

import android.view.View
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.testimony.AuthTestSupport.game
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

/** The update prompt's optional and not-newer branches, through the game's updateEvent(). */
@RunWith(RobolectricTestRunner::class)
class UpdateRulesTest {
    @Test
    fun anOptionalUpdateCanBeClosedAndNoneWhenNotNewer() {
        val game = game()
        server.version = 2
        AuthInfo.saveLogInUser(register("o" + System.nanoTime() % 100000))
        AppHolder16.updateEvent().showDialog()
        settle { true }
        val dialog = ShadowDialog.getLatestDialog()
        val cancel = ArrayList<View>().also {
            // Text matching here is by substring, ignoring case, so the count of 1 also holds for
            // a longer text that contains the skip string.
            dialog.window!!.decorView.findViewsWithText(it, game.getString(R.string.tingle_str_not_update), View.FIND_VIEWS_WITH_TEXT)
        }
        assertEquals(1, cancel.size)
        dialog.onBackPressed()
        assertFalse(dialog.isShowing)
        server.version = 1
        AuthInfo.saveLogInUser(register("n" + System.nanoTime() % 100000))
        AppHolder16.updateEvent().showDialog()
        // The latest dialog is still the first one, so nothing new opened.
        assertEquals(dialog, ShadowDialog.getLatestDialog())
    }
}
