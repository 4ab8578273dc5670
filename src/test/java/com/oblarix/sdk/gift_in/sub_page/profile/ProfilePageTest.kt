/*
 * Robolectric tests that start the example game, log in a registered player or a guest, open the
 * user centre through the game's user-centre button, and drive the profile rows and the pages they
 * open. openProfile must run first in each test, because it sets the shared act field that row,
 * shot and the edit and click helpers read. After each action, settle polls until a condition
 * holds, and the fake server's recorded paths, accounts, SMS codes and messages are then checked.
 * Taking paths().size as from before an action limits paths(from) to the requests sent after that
 * point.
 */
package com.oblarix.sdk.gift_in.sub_page.profile

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.auth.app16.cores.api_helper.ClazzParse
import com.auth.app16.cores.api_helper.HttpHelper
import com.auth.app16.cores.api_helper.success
import com.auth.app16.cores.data_clzz.AuthInfo
import com.auth.app16.cores.data_clzz.AuthUser
import com.auth.app16.cores.widgets.EditTextWithDelete
import com.linecorp.linesdk.auth.LineLoginApi
import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.browse.WebViewActivity
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.gift_in.PresentPackActivity
import com.oblarix.sdk.gift_in.sub_page.profile.account_band.AccountBandSettingFragment
import com.oblarix.sdk.gift_in.sub_page.profile.account_band.bean.AccountBandSettingList
import com.oblarix.sdk.gift_in.sub_page.profile.account_setting.AccountSettingFragment
import com.oblarix.sdk.gift_in.sub_page.profile.password_setting.PasswordSettingFragment
import com.oblarix.sdk.gift_in.sub_page.profile.sys_msg.SysMsgFragment
import com.oblarix.sdk.testimony.AuthTestSupport.toast
import com.oblarix.sdk.tingle.AppHolder16
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The profile page of the user centre and the pages its rows open, from the example game. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w731dp-h411dp-land")
class ProfilePageTest {
    /**
     * Set by openProfile and read by every other helper; reading it before openProfile throws,
     * since a lateinit property is not yet initialised.
     */
    private lateinit var act: FragmentActivity

    /** Logs [name] (or a guest, with no password) in, presses the game's user-centre button and waits for the profile rows. */
    private fun openProfile(name: String, guest: Boolean = false): ListView {
        val game = Robolectric.buildActivity(ExampleGameActivity::class.java).setup().get()
        // A guest comes from a direct /tourist post and so has no password; any other player is
        // registered under name. The result is saved as the logged-in user before the user centre
        // opens.
        AuthInfo.saveLogInUser(if (guest) post("/tourist") else register(name))
        WorkGround.onConfig(AppHolder16.getContext())
        // The user-centre button is pressed only once the configurator holds a game background.
        settle { AppHolder16.getConfigurator().getGameBackground() != null }
        game.window.decorView.findViewWithTag<View>("usercenter").performClick()
        // Robolectric only records the activity started by the click, so the test takes the
        // recorded intent and builds PresentPackActivity from it.
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        act = Robolectric.buildActivity(PresentPackActivity::class.java, intent).setup().get()
        val list = act.findViewById<ListView>(R.id.mListView)
        // More than one row means the adapter has been filled; the first test expects eight.
        settle { (list.adapter?.count ?: 0) > 1 }
        return list
    }

    /** Taps profile row [id] and waits for the page of type [T]. */
    private inline fun <reified T : Fragment> row(list: ListView, id: Int): T {
        // [id] is passed as the list position, with a null view and a row id of 0, so the listener
        // sees only the position.
        list.performItemClick(null, id, 0)
        // The page is found by the tag that equals its class name; a non-zero width means it has
        // been laid out, not just added.
        settle { (act.supportFragmentManager.findFragmentByTag(T::class.java.name)?.view?.width ?: 0) > 0 }
        return act.supportFragmentManager.findFragmentByTag(T::class.java.name) as T
    }

    /** Saves a PNG of the screen (or [view]) to the folder -Dprofile.shots names, if any. */
    private fun shot(name: String, view: View = act.window.decorView) {
        // Without the profile.shots property, both the wait and the screenshot are skipped.
        System.getProperty("profile.shots") ?: return
        // A condition that never holds makes settle keep polling until it stops, sleeping 200 ms
        // per poll, so pending work can run before the picture is taken.
        settle { false.also { Thread.sleep(200) } }
        SdkTestSupport.shot("profile.shots", act, name, view)
    }

    /**
     * Both helpers look the id up in the fragment's own view; edit expects the id to name an
     * EditTextWithDelete.
     */
    private fun Fragment.edit(id: Int, text: String) = requireView().findViewById<EditTextWithDelete>(id).setText(text)
    private fun Fragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    @Test
    fun profileShowsTheCentreAndItsRowsOpenTheirPages() {
        val list = openProfile("centre7")
        shot("1-profile")
        assertEquals("centre7", act.findViewById<TextView>(R.id.mNick).text.toString())
        // A registered player's profile list has eight rows.
        assertEquals(8, list.adapter.count)
        // from marks how many requests came before the taps, so paths(from) holds only what the
        // taps send.
        val from = paths().size
        list.performItemClick(null, 5, 0)
        settle { "/userMainCenter" in paths(from) }
        assertTrue("/userMainCenter" in paths(from))
        // Row 6 must start a WebViewActivity whose extras carry a service.html address with a
        // query.
        list.performItemClick(null, 6, 0)
        val web = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, web.component!!.className)
        assertTrue(web.extras.toString().contains("service.html?"))
    }

    @Test
    fun accountNameIsSavedAndRenamedInTheHistoryButAnEmptyNameIsNotSent() {
        val page = row<AccountSettingFragment>(openProfile("name7"), 1)
        assertEquals("name7", page.requireView().findViewById<TextView>(R.id.mAccountPri).text.toString())
        val from = paths().size
        // With the new name still empty, keep must send no /editAccount; the 100 ms polls give a
        // request time to show up.
        page.click(R.id.keep)
        settle { false.also { Thread.sleep(100) } }
        assertFalse("/editAccount" in paths(from))
        page.edit(R.id.account_setting_input_account_new, "renamed7")
        page.edit(R.id.account_setting_pass_word, "secret1")
        shot("2-account")
        page.click(R.id.keep)
        // After the rename, the saved account history holds the new name and no longer holds the
        // old one.
        settle { AuthInfo.getAccountList().any { it.user == "renamed7" } }
        assertFalse(AuthInfo.getAccountList().any { it.user == "name7" })
    }

    @Test
    fun passwordChecksRunInOrderAndAChangeAsksForANewLogin() {
        val page = row<PasswordSettingFragment>(openProfile("pw7"), 2)
        settle { page.requireView().findViewById<View>(R.id.keep).visibility == View.VISIBLE }
        page.edit(R.id.mPrimaryPw, "secret1")
        page.edit(R.id.mNewPw, "newpass7")
        page.edit(R.id.mConfirmPw, "other")
        val from = paths().size
        // The confirmation differs from the new password, so this keep must be stopped before any
        // /editPwd is sent.
        page.click(R.id.keep)
        settle { false.also { Thread.sleep(100) } }
        assertFalse("/editPwd" in paths(from))
        page.edit(R.id.mPrimaryPw, "wrong")
        page.edit(R.id.mConfirmPw, "newpass7")
        // The confirmation now matches but the old password is wrong: /editPwd is sent, and the
        // player must still be logged in after it.
        page.click(R.id.keep)
        settle { "/editPwd" in paths(from) }
        settle { false.also { Thread.sleep(100) } }
        assertFalse(AuthInfo.isLoginOut())
        page.edit(R.id.mPrimaryPw, "secret1")
        shot("3-password")
        // With the right old password the change goes through: the player is logged out, the
        // activity finishes, the login type becomes auth_login, and a /login with newpass7 shows
        // that the server stored the new password.
        page.click(R.id.keep)
        settle { AuthInfo.isLoginOut() }
        assertTrue(act.isFinishing)
        assertEquals("auth_login", AppHolder16.userEvent().mLoginType)
        assertEquals("pw7", post("/login", "user" to "pw7", "pwd" to "newpass7").user)
    }

    @Test
    fun anAccountWithNoPasswordIsOfferedAFirstPasswordBeforeItsName() {
        // A guest has no password, so opening account settings brings up a dialog whose tips_pw
        // button leads to the password page.
        row<AccountSettingFragment>(openProfile("", guest = true), 1)
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.tips_pw) != null }
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tips_pw).performClick()
        settle { act.supportFragmentManager.findFragmentByTag(PasswordSettingFragment::class.java.name)?.view?.findViewById<View>(R.id.keep)?.visibility == View.VISIBLE }
        val page = act.supportFragmentManager.findFragmentByTag(PasswordSettingFragment::class.java.name)!!
        // With no old password to give, the primary password field is hidden.
        assertEquals(View.GONE, page.requireView().findViewById<View>(R.id.mPrimaryPw).visibility)
        page.edit(R.id.mNewPw, "first7")
        page.edit(R.id.mConfirmPw, "first7")
        page.click(R.id.keep)
        settle { AuthInfo.isLoginOut() }
        // The guest's first password is checked on the last account the server stored.
        assertEquals("first7", server.accounts.values.last().pwd)
    }

    /**
     * Posts [params] to [path] and waits, through settle, until the success callback hands back an
     * AuthUser. server is read first so that it is set up before the request is made. If the call
     * never succeeds, user stays null and the !! throws.
     */
    private fun post(path: String, vararg params: Pair<String, String>): AuthUser {
        server
        var user: AuthUser? = null
        HttpHelper.newInstance().url(path).apply { params.forEach { addParam(it.first, it.second) } }
            .post(ClazzParse(AuthUser::class.java)) { it.success { u -> user = u } }
        settle { user != null }
        return user!!
    }

    @Test
    fun bindingListsTheSignInsAndBindsLineThroughItsSignIn() {
        val page = row<AccountBandSettingFragment>(openProfile("bind7"), 3)
        val binds = page.requireView().findViewById<ListView>(R.id.mListView)
        // The binding page lists five sign-in rows and one question row.
        settle { binds.adapter.count == 5 }
        assertEquals(1, page.requireView().findViewById<ListView>(R.id.mQuestionList).adapter.count)
        // Row 1 starts the LINE sign-in for a result, which the test answers with SUCCESS and user
        // id line-7.
        binds.performItemClick(null, 1, 0)
        val signIn = shadowOf(act).nextStartedActivityForResult
        shadowOf(act).receiveResult(signIn.intent, Activity.RESULT_OK, Intent()
            .putExtra(LineLoginApi.EXTRA_RESPONSE_CODE, "SUCCESS").putExtra(LineLoginApi.EXTRA_USER_ID, "line-7"))
        // Binding is complete when an account stores line-7 under key 2 and /accountThird was the
        // last request.
        settle { server.accounts.values.any { it.binds["2"] == "line-7" } && "/accountThird" in paths().takeLast(1) }
        settle { false.also { Thread.sleep(100) } }
        shot("4-binding")
        assertTrue(server.accounts.values.single { it.user == "bind7" }.binds["2"] == "line-7")
    }

    @Test
    fun theMobileRowBindsANumberWithTheIssuedCodeButNotWithAWrongOne() {
        val page = row<AccountBandSettingFragment>(openProfile("phone7"), 3)
        val binds = page.requireView().findViewById<ListView>(R.id.mListView)
        settle { binds.adapter.count == 5 }
        // Row 3 opens the mobile dialog.
        binds.performItemClick(null, 3, 0)
        settle { ShadowDialog.getLatestDialog()?.findViewById<View>(R.id.mBind) != null }
        val pop = ShadowDialog.getLatestDialog()
        pop.findViewById<EditText>(R.id.mMobile).setText("5550107")
        pop.findViewById<View>(R.id.mSendCode).performClick()
        // The number typed as 5550107 is looked up among the server's issued codes as 15550107.
        settle { "15550107" in server.smsCodes }
        pop.findViewById<EditText>(R.id.mCode).setText("000000")
        toast()
        pop.findViewById<View>(R.id.mBind).performClick()
        // A wrong code must leave key 4 unset on the account.
        settle { toast() == "wrong sms code" }
        assertEquals("wrong sms code", toast())
        assertFalse(server.accounts.values.single { it.user == "phone7" }.binds.containsKey("4"))
        pop.findViewById<EditText>(R.id.mCode).setText(server.smsCodes["15550107"])
        shot("6-mobile", pop.window!!.decorView)
        pop.findViewById<View>(R.id.mBind).performClick()
        // With the issued code, the row turns to onBandOver, the number is stored under key 4 and
        // the dialog closes.
        settle { (binds.adapter.getItem(3) as AccountBandSettingList).isLogin == AccountBandSettingList.onBandOver }
        assertEquals("15550107", server.accounts.values.single { it.user == "phone7" }.binds["4"])
        assertFalse(pop.isShowing)
        shot("7-mobile-bound")
    }

    @Test
    fun systemMessagesListThePlayersMessages() {
        openProfile("msg7")
        act.findViewById<View>(R.id.mSysMsg).performClick()
        settle { act.supportFragmentManager.findFragmentByTag(SysMsgFragment::class.java.name)?.view != null }
        val page = act.supportFragmentManager.findFragmentByTag(SysMsgFragment::class.java.name)!!
        val rows = findRecycler(page.requireView())
        // Each message the server holds should appear as one row.
        settle { (rows.adapter?.itemCount ?: 0) > 0 }
        shot("5-sysmsg")
        assertEquals(server.sysMessages.size, rows.adapter!!.itemCount)
    }

    /**
     * Depth-first search for the first RecyclerView under v. A branch without one throws,
     * runCatching turns that into null so the search moves on, and firstNotNullOf throws
     * NoSuchElementException when no child yields one.
     */
    private fun findRecycler(v: View): RecyclerView = when (v) {
        is RecyclerView -> v
        is android.view.ViewGroup -> (0 until v.childCount).firstNotNullOf { runCatching { findRecycler(v.getChildAt(it)) }.getOrNull() }
        else -> throw NoSuchElementException()
    }
}
