/*
 * Opens the service centre for a fresh player and taps three rows of the list that
 * /serviceMainList fills. The email row must put an address on the clipboard, the LINE row must
 * copy an id and show a dialog, and the online row must open My issues. Rows are addressed by
 * adapter position, so the server's row order decides which row each tap hits.
 */
package com.oblarix.sdk.service

import android.content.ClipboardManager
import android.content.Context
import android.view.View
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.gift_in.sub_page.service.ServiceV2Fragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.oblarix.sdk.service.ServiceFlow.openServiceCentre
import com.oblarix.sdk.service.ServiceFlow.shot
import com.oblarix.sdk.service.ServiceFlow.shown
import com.oblarix.sdk.service.ServiceFlow.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The service centre's list: its rows from /serviceMainList and what each row does. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class ServiceListTest {
    @Test
    fun theListLoadsAndTheEmailRowCopiesAndTheOnlineRowOpensMyIssues() {
        // openServiceCentre returns only once the list has more than one row, so /serviceMainList
        // has already been requested here.
        val host = openServiceCentre("svclist")
        shot(host, "service-list")
        assertTrue("/serviceMainList" in paths())
        val page = shown<ServiceV2Fragment>(host)!!
        // Header first, then the six rows of the stand-in.
        tapRow(page.requireView(), 4)
        // Position 4 is the email row, and its copy is read back from the system clipboard.
        val clip = host.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("service@example.com", clip.primaryClip?.getItemAt(0)?.text.toString())

        // LINE (row 3) copies its id and offers to open the app.
        tapRow(page.requireView(), 3)
        settle { ShadowDialog.getLatestDialog()?.isShowing == true }
        SdkTestSupport.shot("service.shots", host, "service-line", ShadowDialog.getLatestDialog().window!!.decorView)
        // The LINE id replaces the email address as the clipboard's first item.
        assertEquals("@gameline", clip.primaryClip?.getItemAt(0)?.text.toString())
        assertNotNull(ShadowDialog.getLatestDialog().findViewById<View>(R.id.copy_txt))
        ShadowDialog.getLatestDialog().dismiss()

        // Position 1 opens My issues, the path OnLineTest follows to reach a chat.
        tapRow(page.requireView(), 1)
        settle { shown<MyHistoryFragment>(host) != null }
        assertNotNull(shown<MyHistoryFragment>(host))
    }
}
