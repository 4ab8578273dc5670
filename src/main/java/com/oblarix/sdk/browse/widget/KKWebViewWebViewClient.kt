package com.oblarix.sdk.browse.widget

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * Relays page start, page finish and URL-override events from WebView to a delegate. Each page
 * callback runs the base WebViewClient method first, then the delegate. The override decision
 * comes only from the delegate's return value.
 */
class KKWebViewWebViewClient(private val mDelegate: KKWebViewWebViewClientDelegate) : WebViewClient() {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        mDelegate.onPageFinished(view, url)
    }

    override fun onPageStarted(
        view: WebView?,
        url: String?,
        favicon: Bitmap?,
    ) {
        super.onPageStarted(view, url, favicon)
        mDelegate.onPageStarted(view, url, favicon)
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // True means WebView does not load the request itself.
        return mDelegate.shouldOverrideUrlLoading(view, request)
    }


}
