/*
 * Shows the title and HTML body of one customer-service question in a bottom popup capped at 70%
 * of the screen height. onCreate binds the views, then POSTs questionId to /serviceQuestionInfo.
 * The reply goes through parseData into the text views, and mLoading switches from loading to
 * either content or an error message. questionId must therefore be set before creation, and
 * dismissing calls hideSysUI on the host activity.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.on_line.msg_list.pop

import android.content.Context
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity

import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.utils.hideSysUI
import com.auth.app16.cores.widgets.htmltextview.HtmlFormatter
import com.auth.app16.cores.widgets.htmltextview.HtmlFormatterBuilder
import com.auth.app16.cores.widgets.htmltextview.HtmlHttpImageGetter
import com.auth.app16.cores.widgets.statelayout.StateLayout
import com.blankj.utilcode.util.ScreenUtils
import com.auth.app16.libls.xpopup.core.BottomPopupView
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16

import org.json.JSONObject

/**
 * 客服问题详情
 */
class ServiceMoreMsgPop(context: Context) : BottomPopupView(context) {
    private var mTitle: TextView? = null
    private var mContent: TextView? = null
    /**
     * Sent as question_id and read only once, when onCreate makes the request.
     */
    var questionId = ""
    private var mLoading: StateLayout? = null

    override fun getImplLayoutId(): Int {
        return R.layout.tingle_july_service_more_msg_pop
    }

    override fun getMaxHeight(): Int {
        // For example, a 2000-pixel app screen gives a cap of 1400 pixels, and toInt drops any
        // fraction.
        return (ScreenUtils.getAppScreenHeight() * 0.7f).toInt()
    }

    override fun onCreate() {
        super.onCreate()

        mTitle = findViewById<TextView>(R.id.mTitle)
        mContent = findViewById<TextView>(R.id.mContent)
        mLoading = findViewById<StateLayout>(R.id.mLoading)

        findViewById<View>(R.id.mClear).setOnClickListener {
            dismiss()
        }

        getServiceMoreMsgMore()
    }

    override fun onDismiss() {
        super.onDismiss()
        if (activity is AppCompatActivity){
            (activity!! as AppCompatActivity).hideSysUI()
        }
    }

    // 获更多信息
    private fun getServiceMoreMsgMore(){
        mLoading?.showLoading()

        HttpHelper.newInstance()
            .url("/serviceQuestionInfo")
            .addParam("question_id",questionId)
            .postString { resultCall ->
                resultCall.successRaw { response ->
                    try {
                        // parseData throws if the body is not JSON or lacks an info object, so
                        // control reaches the catch and the data-exception error is shown instead
                        // of content.
                        parseData(response)
                        mLoading?.showContent()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        mLoading?.setErrorTextEx(AppHolder16.getContext().getString(R.string.tingle_data_exception))
                        mLoading?.showError()
                    }
                }
                resultCall.failure {
                    mLoading?.setErrorTextEx(it.msg)
                    mLoading?.showError()
                }
                // A cancelled request is reported with the no-network text rather than a message
                // from the response.
                resultCall.cancel {
                    mLoading?.setErrorTextEx(AppHolder16.getContext().getString(R.string.tingle_str_not_network))
                    mLoading?.showError()
                }
            }
    }

    // 解析数据
    private fun parseData(json: String){
        // getJSONObject throws when info is missing, while optString below falls back to an empty
        // string for a missing title or content.
        val jsonObject = JSONObject(json).getJSONObject("info")
        mTitle?.text = jsonObject.optString("title")

        val content = jsonObject.optString("content")
        // The content is rendered as HTML, and images inside it are resolved by an
        // HtmlHttpImageGetter tied to mContent.
        mContent?.text = HtmlFormatter.formatHtml(
            HtmlFormatterBuilder().setHtml(content).setImageGetter(
                HtmlHttpImageGetter(mContent, true)
            )
        )
    }
}
