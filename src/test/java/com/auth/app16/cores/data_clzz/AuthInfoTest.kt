package com.auth.app16.cores.data_clzz

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Login state and account history kept by AuthInfo in the app's preferences. */
@RunWith(RobolectricTestRunner::class)
class AuthInfoTest {
    @Before
    fun setUp() {
        AuthInfo.exitLogin()
        AuthInfo.setAccounts(emptyList())
    }

    private fun user(id: String, name: String, token: String) =
        AuthUser().apply { userid = id; user = name; this.token = token }

    @Test
    fun savedUserSurvivesARestartAndLogoutKeepsHistory() {
        AuthInfo.saveLogInUser(user("7", "neo", "t1"))
        // A new process starts with nothing in memory and reads the user back from storage.
        AuthInfoHolder.getInstance().logInUser = null
        assertFalse(AuthInfo.isLoginOut())
        assertEquals("t1", AuthInfo.getToken())
        assertEquals("7", AuthInfo.getUserid())

        AuthInfo.exitLogin()
        AuthInfoHolder.getInstance().logInUser = null
        assertTrue(AuthInfo.isLoginOut())
        assertEquals("", AuthInfo.getToken())
        assertEquals(listOf("neo"), AuthInfo.getAccountList().map { it.user })
    }

    @Test
    fun historyKeepsOneEntryPerAccountNewestFirst() {
        AuthInfo.saveLogInUser(user("1", "a", "t1"))
        Thread.sleep(2)
        AuthInfo.saveLogInUser(user("2", "b", "t2"))
        Thread.sleep(2)
        // The same account logging in again replaces its entry with the new token.
        AuthInfo.saveLogInUser(user("1", "a", "t3"))
        val accounts = AuthInfo.getAccountList()
        assertEquals(listOf("1", "2"), accounts.map { it.userid })
        assertEquals("t3", accounts[0].token)
    }
}
