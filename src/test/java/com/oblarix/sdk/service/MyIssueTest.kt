/*
 * Robolectric test of a new work order. It opens the service centre, goes to the my-issues row and
 * fills three image slots: for each, it taps the slot's pick button and ServiceFlow.pickPicture
 * hands back a picture in one colour. The third picture is deleted, and a late copy of another
 * file is fed to FileCopyHelper to show that it fills no slot. After the text is sent, the server
 * must hold two /imagesUpload calls whose bytes match pic0 and pic1 and a single work order
 * listing their addresses, and the list must show one row.
 */
package com.oblarix.sdk.service

import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.gift_in.sub_page.service.ServiceV2Fragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.oblarix.sdk.utils.pick_up_media.FileCopyHelper
import com.oblarix.sdk.utils.pick_up_media.PickUpMediaEntity
import com.oblarix.sdk.service.ServiceFlow.await
import com.oblarix.sdk.service.ServiceFlow.refreshList
import com.oblarix.sdk.service.ServiceFlow.openServiceCentre
import com.oblarix.sdk.service.ServiceFlow.pickPicture
import com.oblarix.sdk.service.ServiceFlow.shot
import com.oblarix.sdk.service.ServiceFlow.shown
import com.oblarix.sdk.service.ServiceFlow.tapRow
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** My issues: a new work order with text and pictures picked through the system picker, one of them deleted again. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class MyIssueTest {
    /**
     * TemporaryFolder gives each test a fresh folder for the picture files and removes it
     * afterwards.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    @Test
    fun aNewIssueWithTwoPicturesUploadsBothAndShowsInTheList() {
        val host = openServiceCentre("myissue1")
        tapRow(shown<ServiceV2Fragment>(host)!!.requireView(), 1)
        await { shown<MyHistoryFragment>(host)?.view?.findViewById<View>(R.id.mSend) != null }
        val page = shown<MyHistoryFragment>(host)!!.requireView()
        val slots = page.findViewById<RecyclerView>(R.id.mImageLs)
        // Returns slot i's picture view, or null while that slot's row is not bound.
        val pic = { i: Int -> slots.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(R.id.mPic) }
        listOf(Color.RED, Color.BLUE, Color.GREEN).forEachIndexed { i, color ->
            tapRow(slots, i, R.id.my_send_issue_pic)
            // Slot i's pick button opens the picker, and pickPicture answers it with a file named
            // pic0, pic1 or pic2 in tmp.root, filled with the given colour.
            pickPicture(host, tmp.root, "pic$i", color)
            await { pic(i)?.isShown == true }
        }
        // The third picture's delete mark empties its slot; it is not sent.
        tapRow(slots, 2, R.id.mDelete)
        // mDelete on slot 2 hides its picture, and that picture is not uploaded.
        await { pic(2)?.isShown == false }
        // The result is handed back once: a late copy of another file replaces no picture.
        val late = Uri.parse("content://picked/late.png")
        // A content address backed by pic0.png's bytes, registered so the resolver can open it.
        shadowOf(host.contentResolver).registerInputStream(late, File(tmp.root, "pic0.png").inputStream())
        FileCopyHelper.instance.onHandleWork(late, PickUpMediaEntity.IMAGE)
        val copied = System.currentTimeMillis()
        // The copy is done when media_ holds four files, three picks and the late one; a further
        // 300 ms gives any late handback time to reach a slot.
        await { File(host.filesDir, "media_").list()?.size == 4 && System.currentTimeMillis() - copied > 300 }
        page.findViewById<EditText>(R.id.mIssueText).setText("I cannot log in")
        shot(host, "my-issue-form")
        page.findViewById<View>(R.id.mSend).performClick()
        await { (refreshList(page)?.adapter?.itemCount ?: 0) > 0 }
        shot(host, "my-issue-list")
        assertEquals(2, paths().count { it == "/imagesUpload" })
        val order = server.workOrders.single()
        // The order's images are the upload addresses, in the order the server received them.
        assertEquals(server.uploads.keys.map { "${server.baseUrl}/uploads/$it" }, order.images)
        // The uploaded bytes equal pic0 and pic1 in order, so the deleted third picture was not
        // sent.
        assertEquals((0..1).map { File(tmp.root, "pic$it.png").readBytes().toList() }, server.uploads.values.map { it.second.toList() })
        assertEquals(1, refreshList(page)?.adapter?.itemCount)
    }
}
