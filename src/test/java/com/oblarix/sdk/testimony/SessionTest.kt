/*
 * Tests session features started from the example game: third-party sign-ins whose answers arrive
 * as activity results, the game's logout, a 400 from /config, the privacy web page and the role
 * report. Each test begins with game(), and logIn saves a freshly registered user under a chosen
 * login type. Before each sign-in, abandon starts one on a login screen and destroys that screen,
 * so the answer given to a second screen must still complete a login. Server requests are checked
 * through paths() and server.received.
 */
package com.oblarix.sdk.testimony

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import androidx.test.platform.app.InstrumentationRegistry
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.jin_equips.TinsApi
import com.auth.app16.cores.utils.otherlogin.AuthData
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.linecorp.linesdk.auth.LineLoginApi
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.browse.widget.KKWebView
import com.oblarix.sdk.global_api.wuYiConfig
import com.oblarix.sdk.semblance.GamePartDelegate
import com.oblarix.sdk.testimony.AuthTestSupport.click
import com.oblarix.sdk.testimony.AuthTestSupport.game
import com.oblarix.sdk.testimony.AuthTestSupport.press
import com.oblarix.sdk.tingle.AppHolder16
import com.oblarix.sdk.utils.third_auth.FaceBookLogInDelegateActivityTinBaseActivity
import com.oblarix.sdk.utils.third_auth.SevenPlayTwitterActivityTinBaseActivity
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Sign-in, logout, the agreement page and the role report. */
@RunWith(RobolectricTestRunner::class)
class SessionTest {
    /**
     * Read through a getter, so each use gets the current application's shadow, whose
     * started-activity queue is consumed as it is read.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    /**
     * The login type is set on the registered user before it is saved, so the saved session
     * reports that type.
     */
    private fun logIn(type: String = "account") = AuthInfo.saveLogInUser(register("s" + System.nanoTime() % 100000).also { it.mLogInType = type })

    /** Starts a sign-in with [button] on a login screen that is destroyed before the answer comes. */
    private fun abandon(button: Int) = press(game(), "login")!!.let {
        click(it, button)
        // Taking the for-result request off the queue keeps the abandoned start from being read as
        // the next screen's request.
        shadowOf(it).nextStartedActivityForResult
        // Only the first screen is destroyed, and its sign-in is never answered.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(it)
    }

    @Test
    fun lineSignInAnswersThroughItsManagerThenLogsIn() {
        abandon(R.id.btn_line)
        val auth = press(game(), "login")!!
        click(auth, R.id.btn_line)
        val signIn = shadowOf(auth).nextStartedActivityForResult
        // The extras follow LineLoginApi's keys: a SUCCESS response code, a user id and a display
        // name.
        shadowOf(auth).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()
            .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS").putExtra(LineLoginApi.EXTRA_USER_ID, "U-line-1")
            .putExtra(LineLoginApi.EXTRA_DISPLAY_NAME, "Liner"))
        settle { auth.isFinishing }
        // The LINE answer is sent to the server as a third-party login.
        assertTrue("/loginthird" in paths())
        assertEquals("line", AppHolder16.userEvent().loginUserInfo()?.mLogInType)
    }

    @Test
    fun googleFacebookAndTwitterSignInsAnswerThroughTheirManagersThenLogIn() {
        // Each sign-in service's answer, given to the activity its manager started for a result.
        val google = GoogleSignInAccount.zab("""{"id":"g-1","displayName":"Gee","expirationTime":"9999999999",
            "obfuscatedIdentifier":"g","grantedScopes":[]}""")
        // Button ids map to their answers: Google's account under "googleSignInAccount" and
        // Facebook's AuthData under the activity's paramResKey. mapOf keeps this order, so Google
        // runs first.
        val answers = mapOf(
            R.id.btn_google to Intent().putExtra("googleSignInAccount", google),
            R.id.btn_facebook to Intent().putExtra(FaceBookLogInDelegateActivityTinBaseActivity.paramResKey, AuthData("facebook", "fb-1", "", "Fb")))
        // Only requests received from here on are checked.
        val from = server.received.size
        for ((button, answer) in answers) {
            abandon(button)
            val auth = press(game(), "login")!!
            click(auth, button)
            // Each answer goes to the request that the tap on that screen started for a result.
            shadowOf(auth).receiveResult(shadowOf(auth).nextStartedActivityForResult.intent, Activity.RESULT_OK, answer)
            settle { auth.isFinishing }
        }
        // The third-party login requests must carry the types google and then facebook, in loop
        // order.
        assertEquals(listOf("google", "facebook"), server.received.drop(from).filter { it.first == "/loginthird" }.map { it.second["type"] })
        // Twitter signs in from its own activity.
        val auth = press(game(), "login")!!
        click(auth, R.id.btn_twitter)
        // Twitter's tap starts a separate activity rather than asking for a result. That activity
        // is built from the application's next started intent and given the token answer.
        val host = Robolectric.buildActivity(SevenPlayTwitterActivityTinBaseActivity::class.java, app.nextStartedActivity).setup().get()
        shadowOf(host).receiveResult(shadowOf(host).nextStartedActivityForResult.intent, Activity.RESULT_OK, Intent()
            .putExtra(TwitterAuthClient.EXTRA_TOKEN, "t").putExtra(TwitterAuthClient.EXTRA_USER_ID, 42L))
        settle { auth.isFinishing }
        // The Twitter activity finishes after handing the result back, and the login screen
        // finishes too.
        assertTrue(host.isFinishing)
        assertEquals("twitter", AppHolder16.userEvent().loginUserInfo()?.mLogInType)
    }

    @Test
    fun theGamesLogoutClearsUserAndRole() {
        val game = game()
        logIn("twitter")
        // A role level is set first, so the check below shows the logout cleared it.
        GamePartDelegate.getInstance().roleInfoLevel("12")
        game.window.decorView.findViewWithTag<android.view.View>("logout").performClick()
        assertTrue(AuthInfo.isLoginOut())
        // After logout the level reads as an empty string.
        assertEquals("", GamePartDelegate.getInstance().roleInfo()["role_info_level"])
    }

    @Test
    fun a400ClosesTheOpenLoginAndTellsTheGame() {
        game()
        logIn()
        // Saved accounts: the quick-login screen listens too.
        val auth = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        // The next /config request fails with 400, and wuYiConfig makes that request.
        server.failNext("/config", 400, "token expired")
        wuYiConfig()
        settle { auth.isFinishing }
        assertTrue(auth.isFinishing)
        assertTrue(AuthInfo.isLoginOut())
        // The game's latest callback is "logout".
        assertEquals("logout", ExampleGameActivity.callbacks.last())
    }

    @Test
    fun thePrivacyPageShowsThePolicyOpensTheFileChooserAndHandsOtherLinksToTheSystem() {
        val auth = press(game(), "login")!!
        // The tip button loads the policy page into the screen's KKWebView.
        click(auth, R.id.btn_tip)
        settle { true }
        val web = auth.findViewById<KKWebView>(R.id.web_view_frame)
        assertEquals(TinsApi.policyUrl(), shadowOf(web).lastLoadedUrl)
        assertTrue(TinsApi.policyUrl().startsWith(server.baseUrl + "/policy.html"))
        // A mailto link and a download each become an ACTION_VIEW intent; neither is loaded in the
        // page.
        shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("mailto:help@example.com")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        web.onDownloadStart(server.baseUrl + "/download.html", "", "", "", 0)
        // Two started activities are read, and they are compared as a set, so their order does not
        // matter.
        val started = listOf(app.nextStartedActivity, app.nextStartedActivity)
        assertEquals(setOf("mailto:help@example.com", server.baseUrl + "/download.html"), started.map { it.dataString }.toSet())
        assertTrue(started.all { it.action == Intent.ACTION_VIEW })
        // A page's file input opens the system chooser (reading its answer is the platform WebView's).
        val chooser = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        // The file chooser params return a prepared intent from createIntent. The check below
        // requires the web view to start exactly that intent for a result.
        shadowOf(web).webChromeClient!!.onShowFileChooser(web, {}, object : WebChromeClient.FileChooserParams() {
            override fun getMode() = MODE_OPEN
            override fun getAcceptTypes() = arrayOf("image/*")
            override fun isCaptureEnabled() = false
            override fun getTitle() = null
            override fun getFilenameHint() = null
            override fun createIntent() = chooser
        })
        assertEquals(chooser, shadowOf(auth).nextStartedActivityForResult.intent)
    }

    @Test
    fun theRoleReportOpensLoginWhenLoggedOutElsePostsTheRole() {
        val game = game()
        // While logged out, the role button opens AuthActivity.
        assertEquals(AuthActivity::class.java.name, press(game, "role")!!.javaClass.name)
        logIn()
        press(game, "role")
        // Once logged in, the role report reaches the server, and the role's server name is kept
        // on GamePartDelegate.
        settle { server.roles.isNotEmpty() }
        assertEquals("Hero", server.roles.last()["name"])
        assertEquals("Area 1", GamePartDelegate.getInstance().roleInfo()["role_info_server"])
        // The next /config request then carries the reported role's level as role_info_level.
        wuYiConfig()
        settle { paths().last() == "/config" }
        assertEquals("12", server.received.last().second["role_info_level"])
    }
}
