package com.oblarix.sdk.browse.widget

import android.graphics.Bitmap
import android.webkit.WebResourceRequest
import android.webkit.WebView

/**
 * Lists the three WebViewClient events that KKWebViewWebViewClient forwards;
 * shouldOverrideUrlLoading's result decides whether WebView loads the URL.
 */
interface KKWebViewWebViewClientDelegate {
    fun onPageFinished(view: WebView?, url: String?)
    fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?)
    fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean
}
