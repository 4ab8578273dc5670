package com.auth.app16.cores.jin_equips

import android.os.Bundle
import org.robolectric.RuntimeEnvironment
import com.auth.app16.cores.utils.ApiCrypter
import com.auth.app16.cores.utils.MD5Util
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** TinsEquips reads the game's settings from the manifest and deciphers the base URL with them. */
@RunWith(RobolectricTestRunner::class)
class TinsEquipsTest {
    @Test
    fun configureDeciphersTheBaseUrlFromTheSettings() {
        val app = RuntimeEnvironment.getApplication()
        val gameId = "1001"
        val gameKey = "k3y-for-tests"
        // The cipher a game puts in its manifest: key and IV come from the digests of its id and key.
        val key = MD5Util.toMd5(gameId).reversed()
        val iv = MD5Util.toMd5(gameKey).reversed().substring(12, 28)
        val cipher = ApiCrypter.encrypt("http://127.0.0.1:8123", key, iv)
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo.metaData =
            Bundle().apply {
                putString("GameID", gameId)
                putString("GameKey", gameKey)
                putString("BaseUrl", cipher)
            }

        val equips = TinsEquips.getInstance()
        equips.configure()

        assertTrue(equips.isReady)
        assertEquals(gameId, equips.getGameId())
        assertEquals("http://127.0.0.1:8123/api", equips.urlWrapperV2("/api"))
        assertEquals("https://elsewhere/x", equips.urlWrapperV2("https://elsewhere/x"))
    }
}
