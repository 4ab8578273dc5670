package com.oblarix.sdk.tingle

import com.oblarix.example.ExampleGameActivity
import com.oblarix.sdk.SdkTestSupport.paths
import com.oblarix.sdk.SdkTestSupport.server
import com.oblarix.sdk.SdkTestSupport.settle
import com.oblarix.sdk.global_api.WorkGround
import com.oblarix.sdk.utils.KKUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The game's start call wires the SDK: its hooks reach the server as the game's activity opens. */
@RunWith(RobolectricTestRunner::class)
class SdkStartTest {
    @Test
    fun startFetchesApiAndConfigAndSendsASavedCrashOnce() {
        server
        // A crash saved by the last run of the game.
        KKUtil.saveCrash("java.lang.IllegalStateException: boom")
        Robolectric.buildActivity(ExampleGameActivity::class.java).setup()
        settle { paths().containsAll(listOf("/api", "/config", "/error")) }

        assertTrue(paths().containsAll(listOf("/api", "/config")))
        assertEquals(listOf("java.lang.IllegalStateException: boom"), server.crashes)
        assertEquals("", KKUtil.getCrashInfo())

        // The next cycle loads the config again but has no crash left to send.
        WorkGround.onConfig(AppHolder16.getContext())
        settle { paths().count { it == "/config" } >= 2 }
        assertEquals(1, paths().count { it == "/error" })
    }
}
