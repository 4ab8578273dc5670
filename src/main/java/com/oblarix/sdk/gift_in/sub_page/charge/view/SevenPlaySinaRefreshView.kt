/*
 * Pull-down header that keeps the library's Sina-style refresh behaviour but takes its three
 * prompt texts from app string resources and supplies its own layout.
 */
package com.oblarix.sdk.gift_in.sub_page.charge.view

import android.content.Context
import android.util.AttributeSet

import com.auth.app16.libls.refresh.header.SinaRefreshView
import com.oblarix.sdk.R

class SevenPlaySinaRefreshView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : SinaRefreshView(context, attrs, defStyle) {
    init {
        // These run after the parent constructor, so they replace whatever prompt texts the parent
        // set up there.
        pullDownStr = context.getString(R.string.tingle_july_pull_down_str)
        releaseRefreshStr = context.getString(R.string.tingle_july_release_refresh_str)
        refreshingStr = context.getString(R.string.tingle_july_refreshing_str)
    }

    override fun getLayout(): Int {
        return R.layout.tingle_july_sina_refresh_view
    }


}
