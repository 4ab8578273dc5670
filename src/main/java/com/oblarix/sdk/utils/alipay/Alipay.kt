package com.oblarix.sdk.utils.alipay

import android.app.Activity
import android.os.Handler
import android.os.Looper
import com.alipay.sdk.app.PayTask
import java.util.concurrent.Executors

/**
 * Pays one signed Alipay order with PayTask off the main thread and reports the result status on
 * the main thread.
 */
class Alipay(
    private val activity: Activity,
    private val orderInfo: String,
    private val callBack: AlipayResultCallBack
) {
    /**
     * Result of one payment. onError codes: 1 unreadable result, 2 pay failed, 3 network, else other.
     */
    interface AlipayResultCallBack {
        fun onSuccess()

        fun onDealing()

        fun onError(error_code: Int)

        fun onCancel()
    }

    fun doPay() {
        sExecutor.execute {
            val status = try {
                PayTask(activity).payV2(orderInfo, true)["resultStatus"]
            } catch (e: Exception) {
                null
            }
            Handler(Looper.getMainLooper()).post { onResult(status) }
        }
    }

    private fun onResult(status: String?) {
        when (status) {
            "9000" -> callBack.onSuccess()
            "8000", "6004" -> callBack.onDealing()
            "6001" -> callBack.onCancel()
            "4000" -> callBack.onError(ERROR_PAY_CODE)
            "6002" -> callBack.onError(ERROR_NETWORK)
            null, "" -> callBack.onError(ERROR_RESULT_PARSE)
            else -> callBack.onError(ERROR_OTHER)
        }
    }

    companion object {
        const val ERROR_RESULT_PARSE = 1
        const val ERROR_PAY_CODE = 2
        const val ERROR_NETWORK = 3
        const val ERROR_OTHER = 0

        private val sExecutor = Executors.newSingleThreadExecutor()
    }
}
