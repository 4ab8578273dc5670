package com.oblarix.sdk.browse.widget

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

/**
 * Declares the one callback KKWebViewWebChromeClient forwards; returning true commits the
 * implementer to invoking filePathCallback later.
 */
interface KKWebViewWebChromeClientDelegate {
    fun onShowFileChooser(
    webView: WebView?,
    filePathCallback: ValueCallback<Array<Uri>>?,
    fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean
}
