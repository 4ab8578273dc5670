/*
 * Sets the test server to announce version 2 as a forced update, logs a player in, and pauses and
 * resumes the game so its resume hook shows the prompt. The latest dialog is then checked. It must
 * have no skip button and stay open on back, and its update button must start a view intent for
 * the server's download page.
 */
package com.oblarix.sdk.tingle

import android.app.Dialog
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.SdkTestSupport.shot
import com.oblarix.sdk.testimony.AuthTestSupport.game
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The forced update prompt the game gets on resume when its player's version is newer than the SDK's. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UpdatePromptTest {
    /** The dialog's views whose whole text is the string [text]. */
    private fun Dialog.button(text: Int) = ArrayList<View>().also {
        // findViewsWithText matches any view whose text contains the string, ignoring case, so the
        // filter keeps only exact whole-text matches.
        window!!.decorView.findViewsWithText(it, context.getString(text), View.FIND_VIEWS_WITH_TEXT)
    }.filter { (it as TextView).text == context.getString(text) }

    @Test
    fun aForcedUpdateStaysOpenAndConfirmOpensTheDownload() {
        val game = game()
        server.version = 2
        server.force = 1
        AuthInfo.saveLogInUser(register("u" + System.nanoTime() % 100000))
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(game); callActivityOnResume(game) }
        // Lets the work queued by the resume run before the dialog is read.
        settle { true }
        val dialog = ShadowDialog.getLatestDialog()
        shot("update.shots", game, "update-forced", dialog.window!!.decorView)
        assertTrue(dialog.button(R.string.tingle_str_not_update).isEmpty())
        dialog.onBackPressed()
        assertTrue(dialog.isShowing)
        // single() fails the test unless exactly one view carries the update text.
        dialog.button(R.string.tingle_str_immediately_update).single().performClick()
        val started = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertEquals(server.baseUrl + "/download.html", started.dataString)
    }
}
