/*
 * Drives the example game's pay button through the SDK pay screen, each payment route, and back to
 * the game's callback, against the local test server. Each test logs in a fresh account with
 * `game`, opens the pay screen with `payScreen`, chooses a method and presses Pay with `order`.
 * Robolectric never starts or returns from activities by itself, so the tests build each started
 * activity from its intent and hand results back with `receiveResult`.
 * `ExampleGameActivity.callbacks` and the billing answer are shared across tests, so `reset`
 * clears them before each one.
 */
package com.oblarix.sdk.bargain

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.widget.ListView
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.data_clzz.play_param.PlayingParam
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.browse.WebViewActivity
import com.oblarix.sdk.browse.widget.KKWebView
import com.oblarix.sdk.testimony.AuthActivity
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.extra.ByAndroidPayingActivityTinBaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URL

/** The example game's pay button through the pay screen to the game's callback, on the stand-in server. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class PaymentTest {
    /**
     * A getter rather than a stored value, so each read reaches the current test's application
     * shadow and its queue of started activities.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())
    private val callbacks get() = ExampleGameActivity.callbacks

    /**
     * Touching `server` starts it on its first use in this JVM. Clearing the shared callback list
     * and setting the billing answer back to unpaid keeps the tests independent of their order.
     */
    @Before
    fun reset() {
        server
        callbacks.clear()
        BillingClient.answerPaid(false)
    }

    /**
     * With a name, registers that account on the server and saves it as the logged-in user; with
     * null, logs out. The game is then set up in its resumed state.
     */
    private fun game(login: String?): Activity {
        AppHolder16.init(RuntimeEnvironment.getApplication())
        if (login != null) AuthInfo.saveLogInUser(register(login)) else AuthInfo.exitLogin()
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        // Pops every intent the game's setup started, so that later `nextStartedActivity` reads
        // see only what the test itself triggers.
        while (app.nextStartedActivity != null) Unit
        return game
    }

    /** The pay screen opened by the game's pay button, with its methods loaded and [method] chosen. */
    private fun payScreen(login: String, method: String): ActivityController<PaymentTinActivity> {
        // The account name must differ in each test, because every call registers a new account.
        val game = game(login)
        game.window.decorView.findViewWithTag<View>("pay").performClick()
        // The pay button only queues an intent, and the pay screen is then built from it by hand,
        // so it gets the game's order extras.
        val intent = app.nextStartedActivity
        assertEquals(PaymentTinActivity::class.java.name, intent.component!!.className)
        val controller = Robolectric.buildActivity(PaymentTinActivity::class.java, intent).setup()
        val pay = controller.get()
        val list = pay.findViewById<ListView>(R.id.mPayList)
        // The method list arrives from the server asynchronously, so this waits until it has rows.
        settle { list.count > 0 }
        // Each row is inflated through the adapter to read its label; the first row whose `mText`
        // contains [method] is taken, and `first` throws if no label matches.
        val row = (0 until list.count).first { list.adapter.getView(it, null, list).findViewById<TextView>(R.id.mText).text.contains(method) }
        list.performItemClick(list, row, row.toLong())
        return controller
    }

    /** Presses Pay and returns the activity the order started, with its request intent. */
    private fun order(pay: Activity, shot: String): Intent {
        // Pay sends the order; the result is either a newly started activity or, for routes that
        // end without a screen, an entry in the game's callbacks.
        pay.findViewById<View>(R.id.mPay).performClick()
        var next: Intent? = null
        // The wait stops on whichever comes first. Reading `nextStartedActivity` pops the intent,
        // so it is stored in `next` at once.
        settle { app.nextStartedActivity?.also { next = it } != null || callbacks.isNotEmpty() }
        shot(pay, shot)
        // An empty Intent is returned when nothing was started, so callers that only check
        // callbacks need no null check.
        return next ?: Intent()
    }

    @Test
    fun aWebMethodPaidOnItsPageGivesTheGameSuccessOnce() {
        val controller = payScreen("payweb1", "Online")
        val pay = controller.get()
        val web = order(pay, "pay-web-method")
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertEquals(0, web.flags and Intent.FLAG_ACTIVITY_NEW_TASK) // a new task would cancel the result at once
        // The stand-in page's Pay link, followed as the WebView would, ends on pay_success.html.
        val page = URL(web.getStringExtra("url")).readText()
        // Resolves the first href on the page against the page's own URL and turns `&amp;` back
        // into `&` so the query string reads as the server wrote it.
        val link = URL(URL(web.getStringExtra("url")), Regex("href=\"([^\"]+)\"").find(page)!!.groupValues[1].replace("&amp;", "&"))
        // HttpURLConnection follows the redirects while opening the stream, so after the stream is
        // opened and closed, `url` is the address the chain ended on.
        val end = (link.openConnection() as java.net.HttpURLConnection).run { inputStream.close(); url.toString() }
        val webActivity = Robolectric.buildActivity(WebViewActivity::class.java, web).setup().get()
        shot(webActivity, "pay-web")
        // Finds the first `KKWebView` in a depth-first search of the screen; the test fails with a
        // null error if none is there.
        val view = webActivity.window.decorView.first(KKWebView::class.java)!!
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, view.settings.mixedContentMode)
        // Hands the final address to the WebView's override hook as a main-frame GET with a
        // gesture, as a real click would, and the activity answers by setting its result code.
        view.shouldOverrideUrlLoading(view, request(end))
        assertEquals(55, shadowOf(webActivity).resultCode)
        // Delivers the web activity's result code to the pay screen, which Robolectric does not do
        // by itself.
        shadowOf(pay).receiveResult(web, 55, Intent())
        // Tearing down the pay screen before the assertions shows that closing it after a success
        // adds no second callback.
        controller.pause().stop().destroy()

        // A one-item list shows that exactly one callback reached the game.
        assertEquals(listOf("pay success"), callbacks)
        assertTrue(pay.isFinishing)
        assertEquals("1", server.orders.last().status)
    }

    @Test
    fun aPickedVoucherIsShownAndSentWithTheOrder() {
        val pay = payScreen("payvoucher1", "Online").get()
        pay.findViewById<View>(R.id.mVoucher).performClick()
        // The voucher picker is the latest dialog shown; its list is looked up in the dialog's
        // window because it is not part of the pay activity's views.
        val pop = ShadowDialog.getLatestDialog().window!!.decorView
        val vouchers = pop.findViewById<ListView>(R.id.mListView)
        settle { vouchers.count > 0 }
        shot(pay, "pay-vouchers", pop)
        // The loaded list is shown, not left under the loading view.
        assertTrue(vouchers.isShown)
        vouchers.performItemClick(vouchers, 0, 0)
        // Choosing a voucher closes the dialog, and the pay screen's voucher label is read only
        // once it has closed.
        settle { ShadowDialog.getLatestDialog().isShowing.not() }
        assertEquals("Voucher: 5 off", pay.findViewById<TextView>(R.id.mVoucher).text.toString())
        order(pay, "pay-voucher-ordered")

        // The server thread appends to `received`, so it is read while holding its lock; the
        // params of the last `/pay` request are the ones this order sent.
        val sent = synchronized(server.received) { server.received.last { it.first == "/pay" }.second }
        assertEquals("v1", sent["vouchersid"])
        assertEquals("1", server.orders.last().money)
    }

    @Test
    fun googlePlayUnpaidIsAnErrorAndPaidIsReportedAndConsumed() {
        // First round: the billing answer is still unpaid from `reset`, so the order ends in an
        // error callback with no screen, and the server keeps its status at "0".
        val unpaid = payScreen("paygoogle1", "Google").get()
        order(unpaid, "pay-google-unpaid")
        assertEquals(listOf("pay error"), callbacks)
        assertTrue(unpaid.isFinishing)
        assertEquals("0", server.orders.last().status)

        callbacks.clear()
        // Second round with a new account, and the billing client now answers paid.
        BillingClient.answerPaid(true)
        val paid = payScreen("paygoogle2", "Google").get()
        order(paid, "pay-google-paid")
        // Consuming the purchase completes after the order step returns, so this waits for it
        // before the final check.
        settle { PlayingParam().isGooglePayedAllConsumed() }
        assertEquals(listOf("pay success"), callbacks)
        assertEquals("1", server.orders.last().status)
        assertTrue(PlayingParam().isGooglePayedAllConsumed())
    }

    @Test
    fun alipayThroughThePayHostEndsInTheGamesErrorWhenCancelled() {
        val pay = payScreen("payali1", "Alipay").get()
        val host = order(pay, "pay-alipay")
        // This route goes through the pay-host activity, which is built here from the order's
        // intent.
        assertEquals(ByAndroidPayingActivityTinBaseActivity::class.java.name, host.component!!.className)
        val hostActivity = Robolectric.buildActivity(ByAndroidPayingActivityTinBaseActivity::class.java, host).setup().get()
        // The host closes by itself; its result intent is read only once it is finishing.
        settle { hostActivity.isFinishing }
        val result = shadowOf(hostActivity).resultIntent
        // The default of true shows that the extra is present and set to false, not simply
        // missing.
        assertEquals(false, result.getBooleanExtra("PayWebViewResult", true))
        // The pay screen receives RESULT_OK together with the false extra, and the extra alone
        // decides that the game gets an error.
        shadowOf(pay).receiveResult(host, Activity.RESULT_OK, result)
        assertEquals(listOf("pay error"), callbacks)
        assertTrue(pay.isFinishing)
    }

    @Test
    fun closingThePayScreenUnpaidIsOneErrorToTheGame() {
        val controller = payScreen("payclose1", "Online")
        // A click on the `mPayingZone` view finishes the pay screen without an order.
        controller.get().findViewById<View>(R.id.mPayingZone).performClick()
        assertTrue(controller.get().isFinishing)
        // The single error reaches the game during this teardown; the one-item list shows it is
        // not sent twice.
        controller.pause().stop().destroy()
        assertEquals(listOf("pay error"), callbacks)
    }

    @Test
    fun anOrderWithoutMoneyIsRefusedWithAToastAndNoScreen() {
        val game = game("paymoney1")
        // The builder gets every field but the money, and `startPaying` returns a refusal message
        // instead of opening a screen.
        val refused = AppHolder16.onPaying().onPlayingParam(null).payId("gem_60").order("o-2").level("1")
            .roleName("Hero").roleId("r-1").info("60 gems").server("s1").startPaying(game)
        assertEquals("what is the Money", refused)
        val toast = ShadowToast.getLatestToast().view!!.first(TextView::class.java)!!.text.toString()
        assertEquals(game.getString(R.string.tingle_the_oder_info_not_in_all), toast)
        // No activity is queued, so the refusal happened before any screen was started.
        assertNull(app.nextStartedActivity)
    }

    @Test
    fun payingLoggedOutOpensLogin() {
        val game = game(null)
        game.window.decorView.findViewWithTag<View>("pay").performClick()
        val login = app.nextStartedActivity
        assertEquals(AuthActivity::class.java.name, login.component!!.className)
        // The login screen is built only when screenshots are requested, since nothing else here
        // needs it.
        if (System.getProperty("pay.shots") != null) shot(Robolectric.buildActivity(AuthActivity::class.java, login).setup().get(), "pay-logged-out")
    }

    /**
     * A minimal request for the WebView's override hook: a main-frame GET with a user gesture and
     * no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl() = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /**
     * Depth-first search: returns this view when it has type [cls], otherwise the first match
     * among its children in child order, or null.
     */
    private fun <T : View> View.first(cls: Class<T>): T? = if (cls.isInstance(this)) cls.cast(this)
    else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).first(cls) } }

    /** Saves a PNG of the screen (or [view]) when -Dpay.shots names a folder. */
    private fun shot(activity: Activity, name: String, view: View = activity.window.decorView) {
        // With no folder set this returns at once, so normal runs skip the long wait below.
        System.getProperty("pay.shots") ?: return
        // The condition never holds, so the looper runs for the full 10 s with about 320 ms per
        // turn, letting loads and layout finish before the capture.
        settle { false.also { Thread.sleep(300) } }
        SdkTestSupport.shot("pay.shots", activity, name, view)
    }
}
