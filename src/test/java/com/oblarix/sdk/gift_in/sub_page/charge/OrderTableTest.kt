package com.oblarix.sdk.gift_in.sub_page.charge

import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.recycler_adapter.TinsBaseQuickAdapter
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.PresentPackActivity
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.openCharge
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.openStore
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.shot
import com.oblarix.sdk.gift_in.sub_page.charge.bean.TransferPayOrder
import com.oblarix.sdk.gift_in.sub_page.charge.view.OrderStatusCell
import com.oblarix.sdk.gift_in.sub_page.charge.view.SevenPlayLoadingView
import com.oblarix.sdk.gift_in.sub_page.charge.view.SevenPlaySinaRefreshView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import standin.Transfer
import java.time.Duration

/** The order table: the player's transfers in their status colours, reloaded by a pull, paged at its end. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class OrderTableTest {
    private fun addOrder(uid: String, n: Int) {
        server.transfers += Transfer("TR-T$n", uid, server.accountTypes[0], "$n", emptyList(), "", System.currentTimeMillis())
            .apply { status = "${n % 3}" }
    }

    /** A player with 12 orders opens the top-up page; its table once page 1 shows. */
    private fun openTable(name: String): Pair<PresentPackActivity, RecyclerView> {
        val activity = openStore(name)
        (1..12).forEach { addOrder(AuthInfo.getLogInUser().userid!!, it) }
        val root = openCharge(activity).requireView()
        val list = generateSequence(root.findViewById<View>(R.id.mOrderHead).parent) { it.parent }.filterIsInstance<RecyclerView>().first()
        settle { rows(list).size == 10 }
        return activity to list
    }

    @Suppress("UNCHECKED_CAST")
    private fun rows(list: RecyclerView) = (list.adapter as TinsBaseQuickAdapter<TransferPayOrder>).data

    @Test
    fun theTableShowsTheOrdersReloadsOnAPullAndPagesAtItsEnd() {
        val (activity, list) = openTable("orders1")
        val adapter = list.adapter as TinsBaseQuickAdapter<*>
        assertEquals("TR-T12", rows(list)[0].order)

        // The newest three rows: pending in orange, rejected in red, done in green, drawn so.
        list.scrollToPosition(adapter.headerLayoutCount + 2)
        settle { true }
        val cells = (0..2).map { list.findViewHolderForAdapterPosition(adapter.headerLayoutCount + it)!!.itemView.findViewById<OrderStatusCell>(R.id.mStatus) }
        assertEquals(listOf("Pending", "Rejected", "Done"), cells.map { it.status?.orderStatus })
        listOf(0xFFF2994A, 0xFFEB5757, 0xFF27AE60).zip(cells).forEach { (colour, cell) -> assertTrue(drawn(cell).contains(colour.toInt())) }
        shot(activity, "order-table")

        // A pull at the top reloads page 1: the new order heads it, the header shows meanwhile.
        list.scrollToPosition(0)
        settle { true }
        addOrder(AuthInfo.getLogInUser().userid!!, 13)
        pull(list.parent as SwipeRefreshLayout)
        val header = findChild<SevenPlaySinaRefreshView>(list)
        assertEquals(View.VISIBLE, header.visibility)
        relayout(activity.window.decorView)
        shot(activity, "order-pull")
        settle { rows(list)[0].order == "TR-T13" }
        assertEquals(10, rows(list).size)
        assertEquals(View.GONE, header.visibility)

        // At the table's end the footer loads page 2.
        val footer = findChild<SevenPlayLoadingView>(list)
        list.scrollBy(0, 100_000)
        assertEquals(View.VISIBLE, footer.visibility)
        relayout(activity.window.decorView)
        shot(activity, "order-page2")
        settle { rows(list).size == 13 && footer.visibility == View.GONE }
        assertEquals("TR-T1", rows(list).last().order)
        assertEquals(View.GONE, footer.visibility)
    }

    @Test
    fun aFailedPageHidesTheFooterKeepsTheRowsAndIsAskedForAgain() {
        val (_, list) = openTable("orders2")
        val footer = findChild<SevenPlayLoadingView>(list)
        server.transferFailPage = 2
        list.scrollBy(0, 100_000)
        assertEquals(View.VISIBLE, footer.visibility)
        settle { footer.visibility == View.GONE }
        assertEquals(10, rows(list).size)

        server.transferFailPage = 0
        list.scrollBy(0, -100)
        list.scrollBy(0, 100_000)
        settle { rows(list).size == 12 }
        assertEquals("TR-T1", rows(list).last().order)
    }

    /** The refresh header or loading footer beside the table. */
    private inline fun <reified T : View> findChild(list: RecyclerView): T {
        val column = list.parent.parent.parent as android.view.ViewGroup
        return (0 until column.childCount).map { column.getChildAt(it) }.filterIsInstance<T>().single()
    }

    /** Drags [swipe]'s list down by 600 px and lets the refresh spinner settle. */
    private fun pull(swipe: SwipeRefreshLayout) {
        val t = SystemClock.uptimeMillis()
        fun send(action: Int, y: Float) = MotionEvent.obtain(t, t, action, swipe.width / 2f, y, 0).let { swipe.dispatchTouchEvent(it); it.recycle() }
        send(MotionEvent.ACTION_DOWN, 10f)
        (1..10).forEach { send(MotionEvent.ACTION_MOVE, 10f + it * 60) }
        send(MotionEvent.ACTION_UP, 610f)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Robolectric runs the spinner's animation but never tells the spinner it ended, which a
        // drawn frame does and which starts the refresh.
        val spinner = (0 until swipe.childCount).map { swipe.getChildAt(it) }.single { it !is RecyclerView }
        View::class.java.getDeclaredMethod("onAnimationEnd").apply { isAccessible = true }.invoke(spinner)
    }

    /** Lays [view] out at once, before the answer that would hide the header or footer is run. */
    private fun relayout(view: View) {
        view.measure(View.MeasureSpec.makeMeasureSpec(view.width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(view.height, View.MeasureSpec.EXACTLY))
        view.layout(0, 0, view.width, view.height)
    }

    private fun drawn(view: View): Set<Int> {
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return IntArray(view.width * view.height).also { bitmap.getPixels(it, 0, view.width, 0, 0, view.width, view.height) }.toSet()
    }
}
