/*
 * Runs one payment request passed as a JSON string under the "data" extra and reports the outcome
 * to the caller through setResult. createIntent builds the launching intent, and onCreate hands
 * the string to parseData. parseData stores payType and dispatches on dataJson.mode to the Alipay
 * wrapper, the heepay path or a WeChat mini-program launch. Alipay outcomes end in onResult, which
 * puts a boolean under "PayWebViewResult" and finishes; onActivityResult forwards a result from
 * any started activity unchanged.
 */
package com.oblarix.sdk.utils.extra

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import com.auth.app16.cores.TinBaseActivity
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.oblarix.sdk.R
import com.oblarix.sdk.utils.alipay.Alipay
import com.oblarix.sdk.utils.wxapi.WXPayEntryActivity
import org.json.JSONException
import org.json.JSONObject

class ByAndroidPayingActivityTinBaseActivity : TinBaseActivity() {
    /**
     * Set from payType by parseData before the mode branch runs; startHeePayServiceJar reads it,
     * so parseData must fill it first.
     */
    private var mPayType = ""

    /**
     * 支付宝支付
     */
    private fun doAlipay(pay_param: String) {
        // Alipay invokes these callbacks. Success, error and cancel each show a toast and call
        // onResult, which finishes this activity, while onDealing only shows a toast and leaves it
        // open.
        val alipay = Alipay(this, pay_param, object: Alipay.AlipayResultCallBack {
            override fun onSuccess() {
                Toast.makeText(
                    this@ByAndroidPayingActivityTinBaseActivity,
                    R.string.tingle_str_pay_success_hint,
                    Toast.LENGTH_SHORT
                ).show()
                onResult(true)
            }
            override fun onDealing() {
                Toast.makeText(
                    this@ByAndroidPayingActivityTinBaseActivity,
                    R.string.tingle_str_pay_handling_hint,
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onError(error_code: Int) {
                // Each known Alipay error code gets its own hint and any other code gets the
                // generic error hint; every branch is then followed by a false result.
                when (error_code) {
                    Alipay.ERROR_RESULT_PARSE ->
                        Toast.makeText(
                            this@ByAndroidPayingActivityTinBaseActivity,
                            R.string.tingle_str_pay_fail_result_parse_error_hint,
                            Toast.LENGTH_SHORT
                        ).show()
                    Alipay.ERROR_NETWORK ->
                        Toast.makeText(
                            this@ByAndroidPayingActivityTinBaseActivity,
                            R.string.tingle_str_pay_fail_network_connect_error_hint,
                            Toast.LENGTH_SHORT
                        ).show()
                    Alipay.ERROR_PAY_CODE ->
                        Toast.makeText(
                            this@ByAndroidPayingActivityTinBaseActivity,
                            R.string.tingle_str_pay_error_pay_code_fail_hint,
                            Toast.LENGTH_SHORT
                        ).show()
                    else -> Toast.makeText(
                        this@ByAndroidPayingActivityTinBaseActivity,R.string.tingle_str_pay_error_hint,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                onResult(false)
            }

            override fun onCancel() {
                Toast.makeText(
                    this@ByAndroidPayingActivityTinBaseActivity,R.string.tingle_str_pay_cancel_hint,
                    Toast.LENGTH_SHORT
                ).show()
                onResult(false)
            }

        })
        alipay.doPay()
    }

    /**
     * The result code is RESULT_OK even on failure, so the caller must read the boolean extra
     * "PayWebViewResult" to learn the outcome.
     */
    private fun onResult(flag: Boolean) {
        val intent = Intent()
        intent.putExtra("PayWebViewResult", flag)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    /**
     * Expects an object like {"payType":…, "dataJson":{"mode":"alipay","orderInfo":…}}.
     * getJSONObject throws JSONException when dataJson is missing, and onCreate turns that into a
     * false result. optString returns an empty string for missing keys, so a missing mode falls to
     * the else branch.
     */
    @Throws(JSONException::class)
    private fun parseData(parameter: String) {
        val jsonObject = JSONObject(parameter)
        mPayType = jsonObject.optString("payType")
        val jsonObject1 = jsonObject.getJSONObject("dataJson")
        val currentMode = jsonObject1.optString("mode") ?: ""
        when (currentMode) {
            "alipay" -> {
                val pay_param = jsonObject1.optString("orderInfo")
                doAlipay(pay_param)
            }

            "heepay" -> {
                // Copies the heepay fields into a PaymentInfo; note that the "order" key becomes
                // billNo.
                val mPaymentInfo = PaymentInfo()
                mPaymentInfo.tokenID = jsonObject1.optString("tokenId")
                mPaymentInfo.agentId = jsonObject1.optString("agentId")
                mPaymentInfo.billNo = jsonObject1.optString("order")
                startHeePayServiceJar(mPaymentInfo)
            }

            "miniprogram" -> {
                // The appId is also written to WXPayEntryActivity.appId, a field that lives
                // outside this activity.
                val appId = jsonObject1.optString("appId")
                WXPayEntryActivity.appId = appId
                // registerApp runs before sendReq; the request opens the mini-program named by
                // userName at path. This branch calls neither finish nor onResult.
                val wxApi = WXAPIFactory.createWXAPI(this, appId)
                wxApi.registerApp(appId)
                val wxMiniReq = WXLaunchMiniProgram.Req()
                wxMiniReq.userName = jsonObject1.optString("userName")
                wxMiniReq.path = jsonObject1.optString("path")
                // optInt yields 0 when miniprogramType is missing.
                wxMiniReq.miniprogramType = jsonObject1.optInt("miniprogramType")
                wxApi.sendReq(wxMiniReq)
            }

            "zfypay" -> {
                val signature = jsonObject1.optString("signature")
                val order = jsonObject1.optString("order")
                val info = JSONObject(jsonObject1.optString("info"))
                val applyid = info.optString("appid")
                val ip = info.optString("clientIp")
                val body = info.optString("subject")
                val amount = info.optInt("amount")
                val body1 = info.optString("body")
                val notifyUrl = info.optString("notifyUrl")
                val appInfo = info.optString("appinfo")
                val payChannelId = info.optString("payChannelId")
                val version = info.optString("version")
            }

            else -> {
                // An unknown or empty mode finishes without setResult, so the caller gets the
                // activity's default result, RESULT_CANCELED.
                finish()
            }
        }
    }

    private fun startHeePayServiceJar(mPaymentInfo: PaymentInfo) {
        val tokenID = mPaymentInfo.tokenID
        val agentId = mPaymentInfo.agentId
        val order = mPaymentInfo.billNo
        if ("alipay" == mPayType) {
        } else if ("weixin" == mPayType) {
        }
    }

    /**
     * Whatever the started activity returned is passed on as RESULT_OK with its data, whatever
     * requestCode and resultCode were.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        setResult(Activity.RESULT_OK, data)
        finish()
    }

    companion object {
        private const val TAG = "ByAndroidPayingActivityTinBaseActivity"

        @JvmStatic
        fun createIntent(context: Context, string: String): Intent {
            val intent = Intent(context, ByAndroidPayingActivityTinBaseActivity::class.java)
            intent.putExtra("data", string)
            return intent
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getStringExtra("data")
        try {
            // A null extra becomes "", which JSONObject rejects with JSONException, so a missing
            // extra also ends in a false result.
            parseData(data ?: "")
        } catch (e: Exception) {
            e.printStackTrace()
            onResult(false)
        }
    }
}
