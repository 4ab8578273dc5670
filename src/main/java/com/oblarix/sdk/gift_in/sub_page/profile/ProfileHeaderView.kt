package com.oblarix.sdk.gift_in.sub_page.profile

import android.content.Context
import android.widget.TextView

import com.auth.app16.cores.widgets.xview.LineLayout
import com.oblarix.sdk.R

/**
 * Header of the profile list: the account name and the entry to the system messages.
 */
class ProfileHeaderView(context: Context) : LineLayout(context) {

    /** Called when the system-message entry is tapped. */
    var mIntoSysMsg: (() -> Unit)? = null
    private val mNick: TextView

    init {
        inflate(context, R.layout.tingle_profile_header_view, this)
        mNick = findViewById(R.id.mNick)
        findViewById<TextView>(R.id.mSysMsg).setOnClickListener { mIntoSysMsg?.invoke() }
    }

    fun update(bean: UserProfileBean?) {
        mNick.text = bean?.user
    }
}
