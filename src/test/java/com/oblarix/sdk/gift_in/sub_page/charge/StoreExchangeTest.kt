/*
 * Robolectric test that opens the store tab through StoreFlow and waits for its apply button's
 * text to change to the loaded value. It then checks the title, the exchange text and that
 * /payMain was requested exactly once. Switching to tab 3 and back to tab 2 must add exactly one
 * more /payMain request, so each showing of the tab loads once.
 */
package com.oblarix.sdk.gift_in.sub_page.charge

import android.widget.Button
import android.widget.TextView
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.openStore
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.shot
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.showTab
import com.oblarix.sdk.gift_in.sub_page.charge.StoreFlow.store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The store tab shows the exchange information of /payMain, loaded once each time it shows. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class StoreExchangeTest {
    @Test
    fun theStoreShowsItsExchangeInfoAndTheApplyText() {
        val activity = openStore("store1")
        val root = store(activity)!!.requireView()
        // settle polls until the button shows the loaded text, so the asserts below run only after
        // the /payMain answer has been applied.
        settle { root.findViewById<Button>(R.id.main_apply_order).text == "Apply order" }
        shot(activity, "store-exchange")

        assertEquals("Apply order", root.findViewById<Button>(R.id.main_apply_order).text)
        assertEquals("How to charge", root.findViewById<TextView>(R.id.mStoreTitle).text)
        val content = root.findViewById<TextView>(R.id.mStoreContent).text.toString()
        assertTrue(content, content.contains("Bank transfer: Game Co.") && content.contains("E-wallet: Game Co."))
        assertEquals(1, paths().count { it == "/payMain" })

        // Shown again after another tab: loaded again, once.
        showTab(activity, 3)
        showTab(activity, 2)
        // Waits for a second request and then requires exactly two, so an extra load caused by the
        // tab switch would fail the assert.
        settle { paths().count { it == "/payMain" } >= 2 }
        assertEquals(2, paths().count { it == "/payMain" })
    }
}
