package com.oblarix.sdk.gift_in.sub_page.charge

import android.app.Activity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.gift_in.PresentPackActivity
import com.oblarix.sdk.gift_in.sub_page.PresentPackFrameFragment
import com.oblarix.sdk.tingle.AppHolder16
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The way a player reaches the store: the example game's user-centre button, then the store tab. */
object StoreFlow {
    fun openStore(name: String): PresentPackActivity {
        server
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        AuthInfo.saveLogInUser(register(name))
        settle { AppHolder16.getConfigurator().getGameBackground() != null }
        game.window.decorView.findViewWithTag<View>("usercenter").performClick()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        val activity = Robolectric.buildActivity(PresentPackActivity::class.java, intent).setup().get()
        showTab(activity, 2)
        return activity
    }

    /** Shows the user centre's tab [index] (2 is the store). */
    fun showTab(activity: PresentPackActivity, index: Int) {
        activity.findViewById<ViewPager2>(R.id.mViewPager).setCurrentItem(index, false)
        settle { index != 2 || store(activity) != null }
    }

    fun store(activity: PresentPackActivity): StoreExChangeV2Fragment? =
        activity.supportFragmentManager.fragments.filterIsInstance<PresentPackFrameFragment>().firstOrNull()
            ?.childFragmentManager?.fragments?.filterIsInstance<StoreExChangeV2Fragment>()?.firstOrNull()?.takeIf { it.isResumed }

    /** Presses the store's apply button and waits for the top-up page and its order table. */
    fun openCharge(activity: PresentPackActivity): ChargeFragment {
        settle { store(activity)?.view?.findViewById<View>(R.id.main_apply_order) != null }
        store(activity)!!.requireView().findViewById<View>(R.id.main_apply_order).performClick()
        var charge: ChargeFragment? = null
        settle {
            charge = activity.supportFragmentManager.fragments.filterIsInstance<ChargeFragment>().firstOrNull()
            charge?.view?.findViewById<android.widget.TextView>(R.id.account)?.text?.isNotEmpty() == true
        }
        return charge!!
    }

    /** Clicks row [position] of the list [listId] inside [root]. */
    fun clickRow(root: View, listId: Int, position: Int) {
        val list = root.findViewById<RecyclerView>(listId)
        list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        settle { true }
    }

    /** Saves a PNG of [activity] to the folder named by -Dshots, when set. */
    fun shot(activity: Activity, name: String) = SdkTestSupport.shot("shots", activity, name)
}
