/*
 * Tests the login screen that the game's login button opens. Each test starts from
 * AuthTestSupport.game(), which logs out, clears saved accounts and resets the debounce and toast
 * throttles. The scenarios are an account registration followed by a login with it, an SMS-code
 * login, a password the server rejects, local checks that refuse input without sending anything,
 * and the agreement checkbox and first-launch dialog. Whether anything was sent is judged from the
 * server's recorded request paths, compared before and after.
 */
package com.oblarix.sdk.testimony

import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.testimony.AuthTestSupport.click
import com.oblarix.sdk.testimony.AuthTestSupport.game
import com.oblarix.sdk.testimony.AuthTestSupport.press
import com.oblarix.sdk.testimony.AuthTestSupport.toast
import com.oblarix.sdk.testimony.AuthTestSupport.type
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.tingle.AppHolder16
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog

/** The login screen the game's login button opens with no saved account. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    @Test
    fun aNewAccountThenALoginWithIt() {
        // The remainder of nanoTime gives a suffix of up to five digits, making a clash with an
        // account from an earlier test unlikely.
        val name = "new" + System.nanoTime() % 100000
        val auth = press(game(), "login")!!
        // The server's engineReg is changed and the configuration is fetched again. The wait lasts
        // until the configurator reports isEngineReg() false, so the register tap runs under the
        // new setting.
        server.engineReg = "0"
        WorkGround.onConfig(AppHolder16.getContext())
        settle { AppHolder16.getConfigurator().getGameBackground()?.isEngineReg() == false }
        type(auth, R.id.mAccount, name)
        type(auth, R.id.mPassword, "pw1")
        click(auth, R.id.mRegister)
        // A successful registration closes the login screen.
        settle { auth.isFinishing }
        val userid = AuthInfo.getUserid()
        // The game gets exactly one callback, and its JSON marks the login as a registration.
        assertTrue(ExampleGameActivity.callbacks.single().contains("\"isRegister\":true"))
        assertEquals(name, AuthInfo.getAccountList().single().user)
        // The registration gives analytics the same prefixed account id as a login does.
        assertEquals(setOf("login: userid_$userid"), ShadowLog.getLogs().filter { it.tag == "SolarEngine" && it.msg.startsWith("login:") }.map { it.msg }.toSet())

        // Without a saved account, the new AuthActivity shows the account form again.
        AuthInfo.exitLogin()
        AuthInfo.setAccounts(emptyList())
        val again = Robolectric.buildActivity(AuthActivity::class.java).setup().get()
        type(again, R.id.mAccount, name)
        type(again, R.id.mPassword, "pw1")
        click(again, R.id.mLogin)
        settle { again.isFinishing }
        // Logging in with the registered name and password restores the userid that registration
        // gave.
        assertEquals(userid, AuthInfo.getUserid())
        // The requests carried the game key and the token; neither reaches the device log.
        assertTrue(ShadowLog.getLogs().none { server.gameKey in it.msg || AuthInfo.getToken() in it.msg })
    }

    @Test
    fun aPhoneLoginWithTheIssuedCode() {
        val auth = press(game(), "login")!!
        type(auth, R.id.mMobile, "5550100")
        click(auth, R.id.mSendCode)
        // The locale is en_US, so the number goes with dial code 1.
        settle { "15550100" in server.smsCodes }
        // The code is read from the server's issued codes, under the number with its dial code.
        type(auth, R.id.mCode, server.smsCodes["15550100"]!!)
        click(auth, R.id.mMobileLogin)
        settle { auth.isFinishing }
        assertEquals("mobile", AppHolder16.userEvent().loginUserInfo()?.mLogInType)
    }

    @Test
    fun aWrongPasswordShowsTheServerMessageAndKeepsTheScreen() {
        // The account is registered on the server directly, so only the login request goes through
        // the screen.
        val name = register("wrong" + System.nanoTime() % 100000).user!!
        val auth = press(game(), "login")!!
        // This reads and discards any earlier toast and clears the throttle, so the next toast
        // read is the one the login produces.
        toast()
        type(auth, R.id.mAccount, name)
        type(auth, R.id.mPassword, "not-it")
        click(auth, R.id.mLogin)
        // Waiting for both the request and a toast keeps the toast read from running before the
        // server has answered.
        settle { "/login" in paths() && toast() != null }
        assertEquals("wrong account or password", toast())
        assertFalse(auth.isFinishing)
        // The screen stays open and no user is logged in.
        assertTrue(AuthInfo.isLoginOut())
    }

    @Test
    fun emptyFieldsAndABadNumberSayWhyAndSendNothing() {
        val auth = press(game(), "login")!!
        // The size of the request log is recorded here, and the final check requires it unchanged.
        val before = paths().size
        type(auth, R.id.mAccount, "someone")
        click(auth, R.id.mLogin)
        // The toast is read right after the click with no settle, so the empty-field check runs
        // synchronously.
        assertEquals("Please fill in every field", toast())
        click(auth, R.id.mMobileLogin)
        assertEquals("Please fill in every field", toast())
        // A letter in the number makes the send-code tap refuse it.
        type(auth, R.id.mMobile, "55a")
        click(auth, R.id.mSendCode)
        assertEquals("Please enter a valid phone number", toast())
        // Pending work runs first, so a request queued by any of the taps would show in the log.
        settle { true }
        assertEquals(before, paths().size)
    }

    @Test
    fun theAgreementGatesEveryLogin() {
        val auth = press(game(), "login")!!
        val before = paths().size
        // The checkbox starts checked, and this click unchecks it, so the tourist login is refused
        // with tingle_tip.
        click(auth, R.id.checkbox)
        click(auth, R.id.mTourist)
        assertEquals(auth.getString(R.string.tingle_tip), toast())
        click(auth, R.id.checkbox)
        // First launch with a protocol text: the dialog asks first; disagree shows the second
        // layout, agreeing from there runs the login.
        AppHolder16.getConfigurator().firstLaunched(true)
        // With firstLaunched true and the box checked, the tourist tap opens the agreement dialog
        // and sends no request.
        click(auth, R.id.mTourist)
        settle { true }
        assertEquals(before, paths().size)
        val dialog = ShadowDialog.getLatestDialog()
        dialog.findViewById<android.view.View>(R.id.btn_nu_agree).performClick()
        assertEquals(android.view.View.GONE, dialog.findViewById<android.view.View>(R.id.mFirstLayout).visibility)
        assertTrue(dialog.findViewById<android.view.View>(R.id.mSecondLayout).isShown)
        dialog.findViewById<android.view.View>(R.id.btn_second_agree).performClick()
        settle { auth.isFinishing }
        assertEquals("tourist", AppHolder16.userEvent().loginUserInfo()?.mLogInType)
        // Agreeing from the second layout runs the tourist login and clears the first-launch flag.
        assertFalse(AppHolder16.getConfigurator().isFirstLaunched)
    }
}
