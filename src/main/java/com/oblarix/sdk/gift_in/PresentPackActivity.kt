package com.oblarix.sdk.gift_in

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.auth.app16.cores.TinBaseActivity
import com.oblarix.sdk.R
import com.oblarix.sdk.gift_in.receiver.PresentPackListenerReceiver
import com.oblarix.sdk.gift_in.receiver.PresentPackReceiver
import com.oblarix.sdk.gift_in.sub_page.PresentPackFrameFragment

/**
 * Host of the floating menu (user centre). Minimal for now: it shows PresentPackFrameFragment on
 * the requested page and closes when the token runs out.
 */
class PresentPackActivity : TinBaseActivity(), PresentPackListenerReceiver {

    private var mPresentPackReceiver: PresentPackReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.tingle_present_pack_activity)
        // After a re-creation the fragment manager restores the frame itself.
        if (savedInstanceState == null) {
            val page = intent.getIntExtra(PAGE_ID, DEFAULT_PAGE_ID)
            supportFragmentManager.beginTransaction()
                .add(R.id.mPresentPackContainer, PresentPackFrameFragment.newInstance(page))
                .addToBackStack(null)
                .commit()
        }
        mPresentPackReceiver = PresentPackReceiver().also {
            it.setListenerReceiver(this)
            LocalBroadcastManager.getInstance(this).registerReceiver(it, PresentPackReceiver.intentFilter)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresentPackReceiver?.let {
            it.setListenerReceiver(null)
            LocalBroadcastManager.getInstance(this).unregisterReceiver(it)
            mPresentPackReceiver = null
        }
    }

    /**
     * The filter only lets "user_out_of_token" through: the session is over, so the menu closes.
     */
    override fun onListenerReceiver(receiver: Context?, intent: Intent?) {
        finish()
    }

    companion object {
        private const val PAGE_ID = "mPageId"
        /** Page ids as in PresentPackFrameFragment: 1 gift bag (its default), 2 service, 4 profile. */
        private const val DEFAULT_PAGE_ID = 1
        private const val SERVICE_PAGE_ID = 2
        private const val PROFILE_PAGE_ID = 4

        @JvmStatic
        fun entry(activity: Activity) {
            start(activity, DEFAULT_PAGE_ID)
        }

        @JvmStatic
        fun entryService(activity: Activity) {
            start(activity, SERVICE_PAGE_ID)
        }

        @JvmStatic
        fun entryUserCenter(activity: Activity) {
            start(activity, PROFILE_PAGE_ID)
        }

        private fun start(activity: Activity, pageId: Int) {
            val intent = Intent(activity, PresentPackActivity::class.java)
            intent.putExtra(PAGE_ID, pageId)
            activity.startActivity(intent)
        }
    }
}
