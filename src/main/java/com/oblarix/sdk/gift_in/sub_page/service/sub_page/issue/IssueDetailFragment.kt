/*
 * Loads one FAQ answer and shows its title, its HTML content with remote images, and the helpful
 * and not-helpful counts. The question id comes from the arguments and is sent with both requests.
 * Parse errors in the detail reply become a data-error state. A vote disables both buttons,
 * updates the counts from the reply, and turns the buttons back on only if the request fails.
 */
package com.oblarix.sdk.gift_in.sub_page.service.sub_page.issue

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.auth.app16.cores.TinBaseFragment
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.cancel
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.auth.app16.cores.widgets.htmltextview.HtmlFormatter
import com.auth.app16.cores.widgets.htmltextview.HtmlFormatterBuilder
import com.auth.app16.cores.widgets.htmltextview.HtmlHttpImageGetter
import com.auth.app16.cores.widgets.statelayout.StateLayout
import com.auth.app16.libls.fragmentation.ISupportFragment
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16
import org.json.JSONObject

/**
 * FAQ answer page of one question: its title and HTML answer from `/serviceQuestionInfo`, and
 * the helpful / not helpful answer sent through `/serviceQuestionInfoOperate`.
 */
class IssueDetailFragment : TinBaseFragment() {

    /**
     * The question id travels in the arguments under "questionId".
     */
    companion object {
        fun newInstance(questionId: String): ISupportFragment = IssueDetailFragment().apply {
            arguments = Bundle().apply { putString("questionId", questionId) }
        }
    }

    private var mLoading: StateLayout? = null
    private var mUseful: TextView? = null
    private var mUseless: TextView? = null

    /**
     * Falls back to an empty id when the argument is missing, so requests still run but carry "".
     */
    private val questionId get() = arguments?.getString("questionId") ?: ""

    override fun getLayoutId(): Int = R.layout.tingle_issue_detail_fragment

    override fun onInitView(view: View, savedInstanceState: Bundle?) {
        super.onInitView(view, savedInstanceState)
        view.findViewById<TextView>(R.id.mNavBack)?.setOnClickListener { pop() }
        mLoading = view.findViewById(R.id.mLoading)
        mUseful = view.findViewById(R.id.mUseful)
        mUseless = view.findViewById(R.id.mUseless)
        // The two buttons send the vote types "1" and "2" expected by the operate path.
        mUseful?.setOnClickListener { onOperate("1") }
        mUseless?.setOnClickListener { onOperate("2") }
        mLoading?.showLoading()
        HttpHelper.newInstance().url(TinsApi.SERVICE_QUESTION_INFO).addParam("question_id", questionId).postString {
            successRaw {
                try {
                    // The reply must hold an "info" object. A missing one or broken JSON throws,
                    // and the catch below turns that into the data-error state.
                    val info = JSONObject(it).getJSONObject("info")
                    // The back button's text doubles as the page title.
                    view.findViewById<TextView>(R.id.mNavBack)?.text = info.optString("title")
                    val content = view.findViewById<TextView>(R.id.mContent)
                    // The HTML answer is formatted with an image getter bound to the content view,
                    // so pictures inside the answer are loaded into it.
                    content.text = HtmlFormatter.formatHtml(
                        HtmlFormatterBuilder().setHtml(info.optString("content"))
                            .setImageGetter(HtmlHttpImageGetter(content, true))
                    )
                    onCounts(info)
                    mLoading?.showContent()
                } catch (e: Exception) {
                    // Any exception in building the page, not only JSON errors, shows the generic
                    // data-exception text.
                    onError(getString(R.string.tingle_data_exception))
                }
            }
            failure { onError(it.msg) }
            cancel { onError(getString(R.string.tingle_str_not_network)) }
        }
    }

    private fun onError(msg: String?) {
        mLoading?.setErrorTextEx(msg)
        mLoading?.showError()
    }

    /**
     * Used for both the detail's info object and the operate reply, so each must carry useful and
     * useless at its top level. optString yields "" for a missing key, which leaves the label with
     * an empty count.
     */
    private fun onCounts(json: JSONObject) {
        mUseful?.text = getString(R.string.tingle_issue_useful, json.optString("useful"))
        mUseless?.text = getString(R.string.tingle_issue_useless, json.optString("useless"))
    }

    /** Sends the player's answer ("1" helpful, "2" not helpful); once answered both buttons stop. */
    private fun onOperate(type: String) {
        // Both buttons are disabled before sending, so a second tap cannot send another vote while
        // this one is pending.
        mUseful?.isEnabled = false
        mUseless?.isEnabled = false
        HttpHelper.newInstance().url(TinsApi.SERVICE_QUESTION_INFO_OPERATE).addParam("question_id", questionId)
            .addParam("type", type).postString {
                // A reply that fails to parse is ignored. The counts stay as they were and the
                // buttons stay disabled.
                successRaw { runCatching { onCounts(JSONObject(it)) } }
                // Only a failure re-enables the buttons and shows the server's message.
                failure {
                    mUseful?.isEnabled = true
                    mUseless?.isEnabled = true
                    ToastView.toastInfo(AppHolder16.getContext(), it.msg)
                }
            }
    }
}
