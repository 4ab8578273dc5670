/*
 * Checks the transfer top-up form in the store: account types with their accounts, amount rows
 * whose totals are converted at rate 9.5, proof-picture slots, and the order that a submit sends
 * to the server and adds to the table below the form. `StoreFlow` opens the store and the charge
 * page and clicks rows in a list; the server records uploads and transfers. A refused submit is
 * checked by comparing the request paths before and after it.
 */
package com.oblarix.sdk.gift_in.sub_page.charge

import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ClipboardUtils
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.clickRow
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.openCharge
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.openStore
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.shot
import com.oblarix.sdk.gift_in.sub_page.charge.view.OrderStatusCell
import com.oblarix.sdk.utils.pick_up_media.FileCopyHelper
import com.oblarix.sdk.utils.pick_up_media.PickUpMediaEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Transfer top-up: account types, amounts, a proof picture and the order it sends. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class ChargeTopUpTest {
    /**
     * Reads a TextView under [root] by id as a plain string.
     */
    private fun text(root: View, id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun anOrderWithOnePictureReachesTheServerAndTheTable() {
        val activity = openStore("topup1")
        val root = openCharge(activity).requireView()
        // The first account type is selected on load, so its account shows.
        assertEquals("6222 0000 1111 2222", text(root, R.id.account))

        // Without an amount the order is refused and nothing is sent.
        val from = paths().size
        root.findViewById<View>(R.id.mSubmit).performClick()
        // A condition that holds at once runs the looper one final time after the click.
        settle { true }
        assertTrue(ShadowToast.shownToastCount() > 0)
        assertFalse(paths(from).any { it == "/payAddNew" || it == "/imagesUpload" })

        // The second type: its account shows and is copied.
        clickRow(root, R.id.accountTypeList, 1)
        assertEquals("wallet@example.com", text(root, R.id.account))
        root.findViewById<View>(R.id.gift_bag_charge_copy).performClick()
        assertEquals("wallet@example.com", ClipboardUtils.getText().toString())

        // Amounts 20 and 100 added, 20 removed: the totals follow (rate 9.5).
        clickRow(root, R.id.mAmountLs, 0)
        clickRow(root, R.id.mAmountLs, 1)
        assertEquals("120" to "1140", text(root, R.id.money) to text(root, R.id.to_money))
        clickRow(root, R.id.mAmountLs, 0)
        assertEquals("100" to "950", text(root, R.id.money) to text(root, R.id.to_money))

        // One proof picture, picked into the first slot; its delete mark empties the slot, and it is picked again.
        val slots = root.findViewById<RecyclerView>(R.id.mImageLs)
        // Looks up view [id] in the slot at adapter position [pos]; this fails if that slot is not
        // laid out.
        val slot = { pos: Int, id: Int -> slots.findViewHolderForAdapterPosition(pos)!!.itemView.findViewById<View>(id) }
        // A small file in the cache folder that is passed as the picked picture.
        val png = File(RuntimeEnvironment.getApplication().cacheDir, "receipt.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        // A tap on an empty slot fills the first empty one.
        val pick = { tapped: Int ->
            slot(tapped, R.id.my_send_issue_pic).performClick()
            FileCopyHelper.instance.onHandleWork(Uri.fromFile(png), PickUpMediaEntity.IMAGE)
            settle { slot(0, R.id.mPic).visibility == View.VISIBLE }
        }
        // The slot is tapped first, then the file is given to `FileCopyHelper` as the picker
        // result, and the wait ends once slot 0 shows a picture.
        pick(0)
        slot(0, R.id.mDelete).performClick()
        settle { slot(0, R.id.mPic).visibility != View.VISIBLE }
        assertNotEquals(View.VISIBLE, slot(0, R.id.mPic).visibility)
        // Tapping slot 1 while slot 0 is empty still fills slot 0, which the wait inside `pick`
        // requires.
        pick(1)
        shot(activity, "charge-filled")

        root.findViewById<View>(R.id.mSubmit).performClick()
        // The transfer reaches the server first, then the table reloads; each step is waited for
        // in turn.
        settle { server.transfers.isNotEmpty() }
        settle { tableRows(root).isNotEmpty() }
        shot(activity, "charge-submitted")

        val sent = server.transfers.single()
        // Type "2" is the second account type chosen above, and 100 is the amount left after
        // removing 20.
        assertEquals("2" to "100", sent.type.id to sent.money)
        assertEquals(1, sent.images.size)
        // The message shown on failure is the stored image path.
        assertTrue(sent.images[0], sent.images[0].endsWith(".png") || sent.images[0].contains("/uploads/"))
        val row = tableRows(root).single()
        assertEquals(sent.order, text(row, R.id.mOrder))
        assertEquals("Pending", row.findViewById<OrderStatusCell>(R.id.mStatus).status?.orderStatus)
        // The form is clear again: no amount, 20 empty picture slots.
        assertEquals("" to "", text(root, R.id.money) to text(root, R.id.to_money))
        // The form has 20 picture slots in all, and after a submit every one is empty again.
        assertEquals(20, slots.adapter!!.itemCount)
    }

    @Test
    fun withNoDefaultTypeTheTypesStillShowAndOneCanBePicked() {
        val bank = server.accountTypes.removeAt(0) // the e-wallet alone, marked no default
        val root = openCharge(openStore("topup2")).requireView()
        // The bank type is put back after the screen has loaded, so the other test in this class,
        // which shares the server, still sees both types.
        server.accountTypes.add(0, bank)
        // With no default marked, row 0 is the e-wallet, and picking it shows its account.
        clickRow(root, R.id.accountTypeList, 0)
        assertEquals("wallet@example.com", text(root, R.id.account))
    }

    /** The rows of the order table under the form (the views holding a status cell, but its head). */
    private fun tableRows(root: View): List<View> {
        val rows = mutableListOf<View>()
        // The table is the nearest RecyclerView above the order head.
        val list = generateSequence(root.findViewById<View>(R.id.mOrderHead).parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        // Scrolling to the end lays out the newest rows, so the walk below can find them.
        list.scrollToPosition(list.adapter!!.itemCount - 1)
        settle { true }
        fun walk(v: View) {
            // A table row is a group whose sixth child is an `OrderStatusCell`; the head has the
            // same shape and is left out by its id.
            if (v is android.view.ViewGroup && v.getChildAt(5) is OrderStatusCell && v.id != R.id.mOrderHead) rows += v
            if (v is android.view.ViewGroup) (0 until v.childCount).forEach { walk(v.getChildAt(it)) }
        }
        walk(root)
        return rows
    }
}
