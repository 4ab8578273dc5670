/*
 * Runs one Robolectric scenario through a work order's chat screen, sharing a single fake server
 * whose work order and message list grow at every step, so the steps must run in order. The test
 * first seeds a work order with eight messages and opens it through the service list and My
 * issues. It then sends a text, a picture and a video, opens the image, video and question popups,
 * reopens the chat to pull the oldest message, and reopens once more with both chat requests
 * failing. ServiceFlow supplies the waiting, finding and tapping, and openChat and reopenChat wrap
 * the navigation that is repeated.
 */
package com.oblarix.sdk.service

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import cn.jzvd.Jzvd
import androidx.fragment.app.FragmentActivity
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.gift_in.sub_page.service.ServiceV2Fragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.my_issue_history.MyHistoryFragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.OnLineFragment
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.OnLineMsgAdapter
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.bean.OnLineBean
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.OnLineMsgListHeaderTwo
import com.oblarix.sdk.service.ServiceFlow.await
import com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.view.videoview.GiftBagJZMediaSystem
import com.oblarix.sdk.service.ServiceFlow.list
import com.oblarix.sdk.service.ServiceFlow.pickPicture
import com.oblarix.sdk.service.ServiceFlow.openServiceCentre
import com.oblarix.sdk.service.ServiceFlow.refreshList
import com.oblarix.sdk.service.ServiceFlow.shot
import com.oblarix.sdk.service.ServiceFlow.shown
import com.oblarix.sdk.service.ServiceFlow.tapRow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.Shadows.shadowOf
import standin.ChatMsg
import standin.WorkOrder
import java.time.Duration

/** The chat of a work order: one message of each kind, a text, a picture and a video sent, the video and question popups, earlier ones on a pull, and the cache when the server fails. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class OnLineTest {
    /**
     * pickPicture writes its PNG into this per-test directory, which JUnit deletes after the test.
     */
    @get:Rule
    val tmp = TemporaryFolder()

    /**
     * The steps depend on each other: the row count goes from 8 to 9, 10 and 11, and both reopen
     * checks rely on those eleven messages being on the server.
     */
    @Test
    fun theChatShowsAndSendsEachKindOpensItsPopupsPullsEarlierOnesAndReopensFromTheCache() {
        // openServiceCentre logs in a freshly registered "chat1" and returns only once the service
        // list holds more than one row.
        val host = openServiceCentre("chat1")
        val now = System.currentTimeMillis()
        val img = "${server.baseUrl}/img/shot.png"
        // The work order is added before any tap, under chat1's userid taken from the server's
        // accounts, so My issues lists it when it loads.
        server.workOrders += WorkOrder("900", server.accounts.values.first { it.user == "chat1" }.userid, "Lost items", "Lost items", listOf(), now).apply {
            // There is one message of each type from each side: ids 1–3 pass false and ids 4–8
            // pass true, and the step below calls position 5 (id 6, an img with true) the service
            // image. The "more" message carries the first FAQ's title, description and id, which
            // the question card later loads.
            messages += listOf(
                ChatMsg(1, false, "text", "My items are gone", now), ChatMsg(2, false, "img", img, now),
                ChatMsg(3, false, "video", img, now, video = "${server.baseUrl}/uploads/clip.mp4"),
                ChatMsg(4, true, "text", "We are looking into it", now), ChatMsg(5, true, "emoji", "${server.baseUrl}/img/smile.png", now),
                ChatMsg(6, true, "img", img, now), ChatMsg(7, true, "video", img, now, video = "${server.baseUrl}/uploads/clip.mp4"),
                ChatMsg(8, true, "more", "", now, server.faqs[0].title, server.faqs[0].description, server.faqs[0].id)
            )
            state = "1"
        }
        // Position 1 of the service list is the online row, the same row ServiceListTest expects
        // to open My issues.
        tapRow(shown<ServiceV2Fragment>(host)!!.requireView(), 1)
        openChat(host)
        val chat = shown<OnLineFragment>(host)!!.requireView()
        // await advances the main looper 20 ms per poll, so layout and binding run. The ?: 0
        // covers the list or its adapter not existing yet.
        await { (list(chat)?.adapter?.itemCount ?: 0) == 8 }
        shot(host, "chat")
        assertEquals(8, list(chat)?.adapter?.itemCount)
        // The header shows the attachments of an update that follows one without any.
        val header = chat.findViewById<OnLineMsgListHeaderTwo>(R.id.mHeader)
        // The first update carries no media, so the visibility check after the second update tests
        // the change from an update without attachments to one with them, not a first render.
        header.update(OnLineBean())
        header.update(OnLineBean(media = listOf(img)))
        assertEquals(View.VISIBLE, header.findViewById<View>(R.id.main_extraFra).visibility)

        chat.findViewById<EditText>(R.id.mInput).setText("Thank you")
        chat.findViewById<View>(R.id.mSend).performClick()
        // The sent text becomes the ninth row.
        await { list(chat)?.adapter?.itemCount == 9 }
        shot(host, "chat-sent")
        // single() also requires that the server holds exactly one work order, the one seeded
        // above.
        assertEquals("Thank you", server.workOrders.single().messages.last().content)

        // The service image opens its preview.
        tapRow(chat, 5, R.id.mImg)
        // The preview opens in a dialog. getLatestDialog returns the most recently created dialog,
        // and the safe call covers none existing yet.
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The dialog has its own window, so its decor view is captured rather than the host's.
        SdkTestSupport.shot("service.shots", host, "chat-image", ShadowDialog.getLatestDialog().window!!.decorView)
        assertNotNull(ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mPhotoView))
        // The dialog is dismissed so the chat is in front again for the upload taps.
        ShadowDialog.getLatestDialog().dismiss()

        // A picked picture and a picked video are uploaded and sent as the player's rows.
        chat.findViewById<View>(R.id.july_up_load_img_v1).performClick()
        // The tap on the image upload button started a picker, which pickPicture answers with a
        // 16×16 green PNG through a registered content URI. Uploading and sending it makes row
        // ten.
        pickPicture(host, tmp.root, "sent", Color.GREEN)
        await { list(chat)?.adapter?.itemCount == 10 }
        chat.findViewById<View>(R.id.july_up_load_video_v1).performClick()
        val clip = Uri.parse("content://picked/clip.mp4")
        // The content resolver serves the bytes of the string "clip" for the picked URI.
        shadowOf(host.contentResolver).registerInputStream(clip, "clip".byteInputStream())
        // This delivers RESULT_OK with the URI to the picker request that the video button
        // started.
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent().setData(clip))
        // A 1×1 magenta bitmap makes the cover check a single pixel read.
        val frame = Bitmap.createBitmap(intArrayOf(Color.MAGENTA), 1, 1, Bitmap.Config.ARGB_8888)
        await { // the uploaded clip has a frame before its row asks for it
            // An upload's name is known only after it is stored, so on every poll a frame at time
            // 0 is registered for each .mp4 key, under the same URL the row will load.
            server.uploads.keys.filter { it.endsWith(".mp4") }.forEach { ShadowMediaMetadataRetriever.addFrame("${server.baseUrl}/uploads/$it", HashMap(), 0, frame) }
            list(chat)?.adapter?.itemCount == 11
        }
        // The sent video's row shows a frame of it.
        val cover = { (list(chat)!!.findViewHolderForAdapterPosition(10)?.itemView?.findViewById<ImageView>(R.id.mVideo)?.drawable as? BitmapDrawable)?.bitmap?.getPixel(0, 0) }
        await { cover() == Color.MAGENTA }
        shot(host, "chat-media")
        assertEquals(Color.MAGENTA, cover())
        // The comparison below expects the upload keys in upload order: the picture first, then
        // the clip.
        val urls = server.uploads.keys.map { "${server.baseUrl}/uploads/$it" }
        // A video message keeps its URL in video and an image message keeps its URL in content, so
        // ifEmpty picks whichever is set. The expected pairs are img with urls[0] and video with
        // urls[1].
        assertEquals(listOf("img" to urls[0], "video" to urls[1]), server.workOrders.single().messages.takeLast(2).map { it.type to it.video.ifEmpty { it.content } })

        // The video row plays in VideoViewPop; the question card loads its question.
        tapRow(chat, 10, R.id.mVideo)
        // The wait lasts until a dialog containing the player view exists, not merely until some
        // dialog is showing.
        await { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mGiftBagVideoPlayer) != null }
        SdkTestSupport.shot("service.shots", host, "chat-video", ShadowDialog.getLatestDialog().window!!.decorView)
        val player = ShadowDialog.getLatestDialog().findViewById<Jzvd>(R.id.mGiftBagVideoPlayer)
        // The player must point at the uploaded clip and use GiftBagJZMediaSystem as its media
        // interface.
        assertEquals(urls[1] to GiftBagJZMediaSystem::class.java, player.jzDataSource.currentUrl.toString() to player.mediaInterface?.javaClass)
        ShadowDialog.getLatestDialog().dismiss()
        // Position 7 is the "more" message (id 8). Tapping its bubble opens the question card.
        tapRow(chat, 7, R.id.mBubbleLayout)
        // The lambda yields null until the dialog and its title exist, and the title only matches
        // once the question has loaded.
        val title = { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.mTitle)?.text?.toString() }
        await { title() == server.faqs[0].title }
        SdkTestSupport.shot("service.shots", host, "chat-question", ShadowDialog.getLatestDialog().window!!.decorView)
        assertEquals(server.faqs[0].title, title())
        ShadowDialog.getLatestDialog().dismiss()

        // Reopened, the server's latest ten show; a pull brings the one before them.
        val page = reopenChat(host, chat)
        // The server now holds eleven messages (eight seeded plus the text, the picture and the
        // video). Only ten load, leaving id 1 for the pull.
        await { list(page)?.adapter?.itemCount == 10 }
        list(page)!!.scrollToPosition(0) // a pull comes at the top
        // SwipeRefreshLayout keeps its listener in the private field mListener. Calling onRefresh
        // on it runs the same handler a pull gesture would, without simulating touches.
        val pull = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (pull.get(page.findViewById(R.id.mRefresh)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        await { list(page)?.adapter?.itemCount == 11 }
        shot(host, "chat-history")
        // data[0] is the top row, and an id of 1 there shows the pulled message was put before the
        // ten already loaded.
        assertEquals(1, (list(page)?.adapter as OnLineMsgAdapter).data[0].mChatModel?.id)

        // Reopened while the server fails: the cached ten show.
        server.failNext("/serviceWorkOrderChatInfo", 500, "down")
        server.failNext("/serviceWorkOrderChatListNext", 500, "down")
        // Taking the size of the request log first lets paths(from) look only at requests made
        // after this point.
        val from = paths().size
        val again = reopenChat(host, page)
        // Waiting for the list request as well ensures the ten rows appear after the failed call,
        // so they come from the cache and not from an earlier load.
        await { list(again)?.adapter?.itemCount == 10 && "/serviceWorkOrderChatListNext" in paths(from) }
        shot(host, "chat-cached")
        assertEquals(10, list(again)?.adapter?.itemCount)
    }

    /** Leaves the chat and opens it again (the row ignores a second tap within 2 s). */
    private fun reopenChat(host: FragmentActivity, chat: View): View {
        // Going back must remove the chat before openChat runs, or shown could still find the old
        // fragment.
        chat.findViewById<View>(R.id.mNavBack).performClick()
        await { shown<OnLineFragment>(host) == null }
        // idleFor moves the main looper's clock and runs the tasks due in that time, so the next
        // tap lands outside the row's window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        openChat(host)
        // A new view is returned because the old chat view belongs to the fragment that was
        // closed.
        return shown<OnLineFragment>(host)!!.requireView()
    }

    /** Taps the work order in My issues and waits for its chat. */
    private fun openChat(host: FragmentActivity) {
        // My issues loads asynchronously. refreshList picks the list inside its refresh layout,
        // and the ?: 0 covers the view or adapter not being ready.
        await { (shown<MyHistoryFragment>(host)?.view?.let { refreshList(it) }?.adapter?.itemCount ?: 0) > 0 }
        // Row 0 is the only work order the test seeds.
        tapRow(refreshList(shown<MyHistoryFragment>(host)!!.requireView())!!, 0)
        await { shown<OnLineFragment>(host)?.view != null }
    }
}
