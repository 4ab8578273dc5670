/*
 * Drives the quick login with accounts saved through AuthInfo. gameWithAccounts saves n registered
 * players and then logs out. Each test opens the login with press(..., "login") and works the
 * username drop-down, a popup list with the newest account first. It then checks the username
 * field, the server's request paths and AuthInfo's stored user and accounts.
 */
package com.oblarix.sdk.testimony

import android.widget.ListView
import android.widget.TextView
import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.R
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.testimony.AuthTestSupport.click
import com.oblarix.sdk.testimony.AuthTestSupport.game
import com.oblarix.sdk.testimony.AuthTestSupport.press
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.RuntimeEnvironment

/** The quick login with saved accounts. */
@RunWith(RobolectricTestRunner::class)
class TokenLoginTest {
    /**
     * Usernames in save order, so names[i] is the i-th account saved; JUnit makes a new instance
     * for each test, so the list starts empty.
     */
    private val names = mutableListOf<String>()

    /** The game with [n] saved accounts, the last one the newest; logged out. */
    private fun gameWithAccounts(n: Int) = game().also {
        repeat(n) {
            val user = register("saved" + System.nanoTime() % 100000)
            names += user.user!!
            AuthInfo.saveLogInUser(user)
            Thread.sleep(5)
        }
        AuthInfo.exitLogin()
    }

    /** Opens the drop-down and returns its list of accounts. */
    private fun dropDown(auth: android.app.Activity): ListView {
        click(auth, R.id.tv_username)
        // Robolectric's shadow application keeps the last popup shown, which is the drop-down this
        // click opened.
        val pop = shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow
        return pop.contentView.findViewById(R.id.mListView)
    }

    /**
     * Builds a fresh row view for the index through the adapter instead of finding the shown row,
     * then clicks its delete icon.
     */
    private fun deleteRow(list: ListView, row: Int) =
        list.adapter.getView(row, null, list).findViewById<android.view.View>(R.id.img_login_delete).performClick()

    @Test
    fun twoSavedAccountsDeleteOneAndLogInWithTheOther() {
        val auth = press(gameWithAccounts(2), "login")!!
        assertEquals(names[1], auth.findViewById<TextView>(R.id.tv_username).text.toString())
        // With two saves the rows are names[1], names[0], so deleting row 1 leaves only names[1],
        // as the last check expects.
        deleteRow(dropDown(auth), 1)
        click(auth, R.id.btn_login)
        settle { auth.isFinishing }
        // last throws when no /token request was made, so this checks that the quick login went
        // through /token.
        assertEquals("/token", paths().last { it == "/token" })
        assertEquals(names[1], AuthInfo.getUsername())
        assertEquals(listOf(names[1]), AuthInfo.getAccountList().map { it.user })
    }

    @Test
    fun deletingAnEarlierAccountKeepsTheSelection() {
        val auth = press(gameWithAccounts(4), "login")!!
        val list = dropDown(auth)
        // With four saves the rows read names[3], names[2], names[1], names[0], so row 2 selects
        // names[1].
        list.performItemClick(null, 2, 0)
        assertEquals(names[1], auth.findViewById<TextView>(R.id.tv_username).text.toString())
        deleteRow(dropDown(auth), 0)
        assertEquals(names[1], auth.findViewById<TextView>(R.id.tv_username).text.toString())
        click(auth, R.id.btn_login)
        settle { auth.isFinishing }
        assertEquals(names[1], AuthInfo.getUsername())
        // The account just used is offered first next time.
        assertEquals(names[1], AuthInfo.getAccountList().first().user)
    }

    @Test
    fun a400AndOtherLoginOpenTheFullLogin() {
        val auth = press(gameWithAccounts(1), "login")!!
        click(auth, R.id.rl_other_login)
        assertNotNull(auth.findViewById(R.id.mRegister))
        auth.onBackPressed()
        settle { true }
        // The next /token answers 400, after which the test waits for the full login's mRegister
        // view to come back.
        server.failNext("/token", 400, "token expired")
        click(auth, R.id.btn_login)
        settle { auth.findViewById<android.view.View>(R.id.mRegister) != null }
        assertNotNull(auth.findViewById(R.id.mRegister))
    }
}
