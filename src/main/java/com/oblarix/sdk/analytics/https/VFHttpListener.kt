/*
 * Checks each HTTP response. A code of 400 from any URL other than the token endpoint logs the
 * user out on the main thread. It does this by sending a local user_out_of_token broadcast,
 * clearing the user through the top activity, and showing the server's message as a toast. The
 * return value is false only in that 400 case.
 */
package com.oblarix.sdk.analytics.https

import android.content.Intent

import androidx.arch.core.executor.ArchTaskExecutor
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.auth.app16.cores.api_helper.DataFrameEntity
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.HttpListener
import com.auth.app16.cores.tins_context.TinsContext
import com.auth.app16.cores.utils.ToastView
import com.blankj.utilcode.util.ActivityUtils
import com.oblarix.sdk.gift_in.receiver.PresentPackReceiver
import com.oblarix.sdk.tingle.AppHolder16

class VFHttpListener : HttpListener {
    private fun notifyUi(mEntity: DataFrameEntity) {
        ArchTaskExecutor.getInstance().executeOnMainThread {
            val instance = LocalBroadcastManager.getInstance(TinsContext.getContext())
            val intent = Intent(TinsContext.getContext(), PresentPackReceiver::class.java)
            intent.action = "user_out_of_token"
            intent.putExtra("GiftBagV2Result", true)
            instance.sendBroadcast(intent)

            AppHolder16.userEvent().userClear(ActivityUtils.getTopActivity())

            ToastView.toastInfo(
                TinsContext.getContext(), mEntity.message
            )
        }
    }

    override fun onListener(url: String, mEntity: DataFrameEntity): Boolean {
        // The token URL is rebuilt from the helper on every call and compared exactly. Responses
        // from the token endpoint always pass, even when the code is 400.
        if (HttpHelper.newInstance().url("/token").fullUrl() == url) {
            return true
        }
        if (mEntity.code == 400) {
            notifyUi(mEntity)
            return false
        }
        return true
    }
}
