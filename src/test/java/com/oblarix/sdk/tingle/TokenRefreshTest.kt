/*
 * Saves a registered player as logged in, calls WorkGround.refreshToken twice, and checks the
 * request order and that the player stays logged in.
 */
package com.oblarix.sdk.tingle

import com.auth.app16.cores.data_clzz.AuthInfo
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.register
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.global_api.WorkGround
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The cycle's token rule: a logged-in player's token is refreshed once, then only the config loads. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {
    @Test
    fun theTokenIsRefreshedOnceThenTheConfigLoads() {
        AppHolder16.init(RuntimeEnvironment.getApplication())
        AuthInfo.saveLogInUser(register("refresh1"))
        // Paths counted before the calls, so paths(from) covers only the requests made after this
        // point.
        val from = paths().size

        WorkGround.refreshToken()
        settle { "/config" in paths(from) }
        WorkGround.refreshToken()
        settle { paths(from).count { it == "/config" } >= 2 }

        // The first call sends /token then /config, and the second sends only /config, which gives
        // this order.
        assertEquals(listOf("/token", "/config", "/config"), paths(from).filter { it == "/token" || it == "/config" })
        assertEquals(false, AuthInfo.isLoginOut())
    }
}
