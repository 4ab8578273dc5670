package com.oblarix.sdk.utils.country_code

import android.content.Context
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.failure
import com.auth.app16.cores.api_helper.successRaw
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.ToastView
import com.oblarix.sdk.R
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.KKUtil

/**
 * The phone part of a form (the login panel, the mobile binding popup): the country picker, the
 * number checks with their messages and the "/sms" request.
 */
class MobileInput(private val mContext: Context, private val mCountry: Spinner?, private val mMobile: EditText?) {

    /** Dial codes of R.array.tingle_CountryCodes, in its order. */
    private val mDialCodes: List<String>

    init {
        // "86,CN" rows; the current locale's country is picked first.
        val rows = mContext.resources.getStringArray(R.array.tingle_CountryCodes).map { it.split(",") }
        mDialCodes = rows.map { it[0] }
        mCountry?.adapter = ArrayAdapter(mContext, android.R.layout.simple_spinner_dropdown_item, rows.map { "+${it[0]} ${it[1]}" })
        val current = KKUtil.createCurrentCountryCode().locale
        mCountry?.setSelection(rows.indexOfFirst { it[1] == current }.coerceAtLeast(0))
    }

    /** Asks "/sms" for a code for the number, once it is valid. */
    fun sendCode() = mobile()?.let { m ->
        HttpHelper.newInstance().url(TinsApi.SMS).addParam("mobile", m).postString {
            successRaw { ToastView.toastInfo(mContext, mContext.getString(R.string.tingle_login_code_sent)) }
            failure { ToastView.toastInfo(AppHolder16.getContext(), it.msg) }
        }
    }

    /** The number with its dial code, e.g. "8613812345678", or null after a toast when it is not valid. */
    fun mobile(): String? {
        val number = mMobile?.text?.toString()?.trim() ?: ""
        val dial = mDialCodes.getOrNull(mCountry?.selectedItemPosition ?: -1) ?: ""
        // Mainland numbers follow KKUtil's pattern; other countries need digits only.
        val valid = number.isNotEmpty() && number.all { it.isDigit() } && (dial != "86" || KKUtil.checkMobile(number))
        if (!valid) ToastView.toastInfo(mContext, mContext.getString(if (number.isEmpty()) R.string.tingle_login_empty else R.string.tingle_login_mobile_bad))
        return if (valid) dial + number else null
    }
}
