/*
 * Each test logs a fresh player in, makes the test server answer one request with 400, triggers
 * that request and waits until AuthInfo reports the player logged out.
 */
package com.oblarix.sdk.tingle

import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.global_api.wuYiConfig
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** A 400 from the server logs the player out, on the token refresh and on any other request. */
@RunWith(RobolectricTestRunner::class)
class TokenRejectedTest {
    @Before
    fun setUp() {
        AppHolder16.init(RuntimeEnvironment.getApplication())
        // A clock-based suffix keeps the player names apart between tests.
        AuthInfo.saveLogInUser(register("rejected" + System.nanoTime() % 100000))
    }

    @Test
    fun a400OnTheTokenRefreshClearsTheUser() {
        server.failNext("/token", 400, "token expired")
        WorkGround.refreshToken()
        settle { AuthInfo.isLoginOut() }
        assertTrue(AuthInfo.isLoginOut())
        // dropWhile keeps the paths from the first /token on, so no /config may follow the
        // rejected refresh.
        assertFalse("/config" in paths().dropWhile { it != "/token" })
    }

    @Test
    fun a400OnAnotherRequestLogsThePlayerOut() {
        server.failNext("/config", 400, "token expired")
        // Starts the config request that failNext answers with 400.
        wuYiConfig()
        settle { AuthInfo.isLoginOut() }
        assertTrue(AuthInfo.isLoginOut())
    }
}
