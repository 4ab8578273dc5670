/*
 * Receives WeChat's payment callback, shows a toast for the outcome and closes with a result.
 * appId must be set before this activity starts, because onCreate registers the API with it. Both
 * onCreate and onNewIntent hand the incoming intent to the API, which then calls onResp.
 */
package com.oblarix.sdk.utils.wxapi

import android.content.Intent
import android.os.Bundle
import android.view.Window
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.arch.core.executor.ArchTaskExecutor

import com.tencent.mm.opensdk.constants.ConstantsAPI
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler
import com.tencent.mm.opensdk.openapi.WXAPIFactory

class WXPayEntryActivity : AppCompatActivity(), IWXAPIEventHandler {

    companion object{
        var appId : String = ""
    }

    private var api: IWXAPI? = null

    /**
     * Always reports RESULT_OK, so success or failure travels only in the boolean
     * "PayWebViewResult" extra.
     */
    private fun onResult(res:Boolean){
        val intent = Intent()
        intent.putExtra("PayWebViewResult",res)
        setResult(RESULT_OK,intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        api = WXAPIFactory.createWXAPI(this, appId);
        api?.handleIntent(intent, this);
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replaces the stored intent so later getIntent calls see the newest callback.
        setIntent(intent);
        api?.handleIntent(intent, this);
    }

    override fun onReq(req: BaseReq) {}

    override fun onResp(resp: BaseResp?) {
        if (resp?.type == ConstantsAPI.COMMAND_PAY_BY_WX) {
            var result = ""
            // Codes not listed here leave result empty, and the block below then neither toasts
            // nor finishes, so the activity stays open.
            when (resp?.errCode) {
                BaseResp.ErrCode.ERR_OK -> result = "支付成功"
                BaseResp.ErrCode.ERR_COMM -> result = "支付失败,请稍后重试"
                BaseResp.ErrCode.ERR_USER_CANCEL -> result = "支付取消"
            }
            // This is true only for ERR_OK, so failure and cancel both report false.
            val show = resp?.errCode == BaseResp.ErrCode.ERR_OK
            ArchTaskExecutor.getMainThreadExecutor().execute {
                if (result.isNotEmpty()) {
                    Toast.makeText(this@WXPayEntryActivity, result, Toast.LENGTH_SHORT).show()
                    onResult(show)
                }
            }
        }
    }

}
