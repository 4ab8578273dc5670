/*
 * Sets up a WebView for a payment flow and routes its client callbacks back into itself. The
 * WebViewClient and WebChromeClient set in init forward to this view's delegate methods. Those
 * methods track page loading, run file chooser requests through the activity result registry, and
 * decide navigation: a pay_success.html URL ends the host activity with a paid result, and other
 * non-http schemes go to external apps. The view must be created in an Activity, file choosing
 * needs an AppCompatActivity, and onDestroy should be called when the host goes away.
 */
package com.oblarix.sdk.browse.widget

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.util.AttributeSet
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.DownloadListener
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.appcompat.app.AppCompatActivity
import com.oblarix.sdk.bargain.view_panel.PaymentViewPanel
import java.lang.reflect.Field

/**
 * Implements both client delegate interfaces and DownloadListener itself, so every callback
 * registered in init lands on this instance.
 */
class KKWebView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    WebView(context, attrs), KKWebViewWebViewClientDelegate, KKWebViewWebChromeClientDelegate,
    DownloadListener {
    /**
     * True between onPageFinished and the next onPageStarted, and false until the first load
     * completes.
     */
    private var isPageFinished = false

    /**
     * Built from the constructor's context cast to Activity, so creating this view with any other
     * Context throws ClassCastException.
     */
    private var mWebViewJsTalking: WebViewJsTalking = WebViewJsTalking(context as Activity)
    /**
     * Registered on the first file chooser request and released in onDestroy.
     */
    private var mFileChooserLauncher: ActivityResultLauncher<Intent>? = null

    // Callback of the file chooser that is currently waiting for a result
    private var mFilePathCallback: ValueCallback<Array<Uri>>? = null
    /**
     * Passes the chooser intent through unchanged and returns the raw result code and data intent
     * as a map for FileChooserParams.parseResult.
     */
    private val onActivityRes =
        object : ActivityResultContract<Intent, Map<String, Any>>() {
            override fun createIntent(context: Context, input: Intent) = input

            override fun parseResult(resultCode: Int, intent: Intent?): Map<String, Any> {
                // A null data intent becomes an empty Intent, so the launcher callback's cast to
                // Intent never sees null.
                return mapOf("resultCode" to resultCode, "intent" to (intent ?: Intent()))
            }
        }

    init {
        // These settings apply to every page loaded here: JavaScript is on so pages can call the
        // injected interface, and mixed content is blocked.
        val mSettings: WebSettings = settings
        mSettings.setSupportZoom(true)
        mSettings.setBuiltInZoomControls(true)
        mSettings.setUseWideViewPort(true)
        mSettings.setSavePassword(false)
        mSettings.setJavaScriptEnabled(true)
        mSettings.setDisplayZoomControls(false)
        mSettings.setLoadWithOverviewMode(true)
        mSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW)
        // CookieManager is process-wide, so constructing one of these views wipes cookies for all
        // WebViews in the process.
        clearCookies()
        webViewClient = KKWebViewWebViewClient(this)
        webChromeClient = KKWebViewWebChromeClient(this)
        setDownloadListener(this)
        // Pages reach mWebViewJsTalking through the global name held in androidObject.
        addJavascriptInterface(mWebViewJsTalking, androidObject)
    }

    private fun clearCookies() {
        CookieManager.getInstance().removeAllCookie()

    }

    // Clears the static config callback of the legacy BrowserFrame so it no longer holds the view
    private fun releaseAllWebViewCallback() {
        // On runtimes without that class, Class.forName throws and the failure is only logged.
        try {
            var sConfigCallback: Field =
                Class.forName("android.webkit.BrowserFrame")
                    .getDeclaredField("sConfigCallback")
            if (sConfigCallback != null) {
                sConfigCallback.setAccessible(true)
                sConfigCallback.set(null, null)
            }
        } catch (e: Exception) {
            Log.e("PayWebViewActivityPanelTinBaseActivity", "ActivityWebView.class::$e")
        }
    }

    /**
     * Unregistering the launcher drops the registry's hold on the callback that captures this
     * view.
     */
    fun onDestroy() {
        visibility = View.GONE
        removeAllViews()
        destroy()
        removeJavascriptInterface(androidObject)
        releaseAllWebViewCallback()
        mFileChooserLauncher?.unregister()
        mFileChooserLauncher = null
    }

    /**
     * Every download is handed to an external app as a browsable VIEW intent for its URL; the
     * other arguments are unused.
     */
    override fun onDownloadStart(
        url: String,
        userAgent: String,
        contentDisposition: String,
        mimetype: String,
        contentLength: Long,
    ) {
        val activity = context as Activity
        val intent = Intent(Intent.ACTION_VIEW)
        intent.addCategory(Intent.CATEGORY_BROWSABLE)
        intent.setData(Uri.parse(url))
        activity.startActivity(intent)
    }

    fun withLoad(mUrl: String) {
        loadUrl(mUrl)
    }

    /**
     * Renders dataStr as UTF-8 HTML with mUrl as its base, so relative links in it resolve against
     * mUrl.
     */
    fun withLoad(mUrl: String, dataStr: String) {
        loadDataWithBaseURL(mUrl, dataStr, "text/html", "UTF-8", null)
    }

    /**
     * Back closes the host activity outright instead of stepping back through page history.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            val activity = context as Activity
            activity.finish()
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * Registers another object under the same name; pages see it after their next load.
     */
    fun onNewJsTalking(mWebViewJsTalking: WebViewJsTalking) {
        addJavascriptInterface(mWebViewJsTalking, androidObject)
    }

    fun getOnPageFinished() = isPageFinished

    override fun onPageFinished(
        view: WebView?,
        url: String?,
    ) {
        isPageFinished = true
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        isPageFinished = false
    }

    /**
     * Returning true tells WebView that filePathCallback will be answered, which the launcher's
     * result callback does.
     */
    override fun onShowFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?,
    ): Boolean {
        val activity = context as AppCompatActivity
        // Stored so the single launcher callback answers whichever request is current.
        mFilePathCallback = filePathCallback
        if (mFileChooserLauncher == null) {
            mFileChooserLauncher =
                activity.activityResultRegistry.register("mWebView", onActivityRes) {
                    // For example, resultCode RESULT_OK with the picker's intent is turned by
                    // parseResult into the chosen Uris.
                    mFilePathCallback?.onReceiveValue(
                        WebChromeClient.FileChooserParams.parseResult(
                            it?.get("resultCode") as Int,
                            it["intent"] as Intent
                        )
                    )
                    // Cleared so a later result cannot reach a callback that was already answered.
                    mFilePathCallback = null
                }
        }
        mFileChooserLauncher?.launch(fileChooserParams?.createIntent())
        return true
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // A null request gives the string "null", which fails both checks below and falls to the
        // external-intent branch.
        val url = request?.url.toString()
        val activity = context as Activity
        // The payment page signals success by navigating to pay_success.html
        if (url.contains("pay_success.html")) {
            activity.setResult(PaymentViewPanel.RESULT_WEB_PAID, Intent())
            activity.finish()
            return true
        } else {
            // For example, tel:123 goes to an external app; https URLs also start with "http" and
            // stay in this view.
            if (!url.startsWith("http")) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // The view loads the URL itself and still returns true, so WebView does not load
                // it a second time.
                view?.loadUrl(url)
            }
            return true
        }
    }

    companion object {
        const val androidObject = "androidObject"
    }

}
