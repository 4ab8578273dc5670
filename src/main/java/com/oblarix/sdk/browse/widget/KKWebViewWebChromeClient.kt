/*
 * Forwards WebView's file chooser request to the delegate and returns its answer, so the delegate
 * decides whether it will call back with files.
 */
package com.oblarix.sdk.browse.widget

import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebView

class KKWebViewWebChromeClient(private val mDelegate: KKWebViewWebChromeClientDelegate) : WebChromeClient() {
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: FileChooserParams?,
    ): Boolean {
        return mDelegate.onShowFileChooser(webView, filePathCallback, fileChooserParams)
    }

}
