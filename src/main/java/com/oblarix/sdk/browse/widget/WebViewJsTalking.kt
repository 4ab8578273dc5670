/*
 * Lets WebView page scripts call one method that returns a constant.
 */
package com.oblarix.sdk.browse.widget

import android.app.Activity
import android.webkit.JavascriptInterface

open class WebViewJsTalking(private val mActivity: Activity) {

    /**
     * Without this annotation, injected JavaScript cannot see the method.
     */
    @JavascriptInterface
    fun notify_2() =""
}
