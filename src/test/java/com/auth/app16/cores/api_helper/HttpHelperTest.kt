/*
 * Sends HttpHelper requests to an HttpServer on the loopback interface and checks what reaches the
 * server and which callback runs. setUp starts the server and installs an encrypter and an HTTP
 * listener on TinsEquips. Each test sets answer, sends one request, then lets awaitMain pump the
 * Robolectric main looper until the expected callback fires. bodies records each decoded form
 * body, and seen records each url and code pair the listener is shown.
 */
package com.auth.app16.cores.api_helper

import android.os.Looper
import com.auth.app16.cores.data_clzz.ApiEntity
import com.auth.app16.cores.jin_equips.TinsEquips
import com.auth.app16.cores.utils.TinsParamEncrypt
import com.sun.net.httpserver.HttpServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.net.InetSocketAddress
import java.net.URLDecoder

/** The request layer against a loopback server standing in for the SDK's server. */
@RunWith(RobolectricTestRunner::class)
class HttpHelperTest {
    private lateinit var server: HttpServer
    private val bodies = mutableListOf<Map<String, String>>()
    /**
     * The JSON the handler returns for every request; tests replace it to get a success, a failure
     * code or a 400.
     */
    private var answer = """{"code":200,"message":"ok","data":{"url":"http://api","protocol":"1"}}"""
    private val seen = mutableListOf<Pair<String, Int>>()

    @Before
    fun setUp() {
        // Port 0 lets the system pick a free port; url() reads the bound port back.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/") { exchange ->
            val form = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
            // Builds one map per request from the form body, so "data=abc" becomes {data=abc};
            // limit 2 keeps any later "=" inside the value.
            bodies += form.split('&').filter { it.isNotEmpty() }.associate {
                val (k, v) = it.split('=', limit = 2)
                URLDecoder.decode(k, "UTF-8") to URLDecoder.decode(v, "UTF-8")
            }
            val bytes = answer.toByteArray()
            // The HTTP status is always 200, so failures reach HttpHelper only through the code
            // field of the JSON.
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        // The installed encrypter wraps every param into one "data" entry, as the SDK's envelope does.
        TinsEquips.getInstance().setGameParamEncrypt(object : TinsParamEncrypt() {
            // Sorts params by key, joins them as key=value with ";" and reverses the text; page=2
            // and name=x give "name=x;page=2" reversed, which the first test expects as the only
            // body entry.
            override fun onEncrypt(url: String, param: Map<String, Any>): Map<String, Any> =
                mapOf("data" to param.entries.sortedBy { it.key }.joinToString(";") { "${it.key}=${it.value}" }.reversed())
        })
        TinsEquips.getInstance().setHttpListener(object : HttpListener {
            override fun onListener(url: String, mEntity: DataFrameEntity): Boolean {
                seen += url to mEntity.code
                // Returning false for code 400 is what aListenerRefusingA400StopsDelivery checks:
                // neither successRaw nor failure then runs.
                return mEntity.code != 400
            }
        })
    }

    @After
    fun tearDown() {
        server.stop(0)
        // Both hooks sit on the object getInstance returns, so clearing them keeps one test's
        // hooks out of the next.
        TinsEquips.getInstance().setGameParamEncrypt(null).setHttpListener(null)
    }

    private fun url(path: String) = "http://127.0.0.1:${server.address.port}$path"

    /**
     * Polls for up to ten seconds, idling the main looper every 10 ms so callbacks posted to it
     * run; on timeout it just returns and the assertions fail.
     */
    private fun awaitMain(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun postSendsEncryptedParamsAndParsesSuccessOnMainThread() {
        var result: ApiEntity? = null
        var onMain = false
        HttpHelper.newInstance().url(url("/api")).addParam("page", 2).addParam("name", "x")
            .post(ClazzParse(ApiEntity::class.java)) {
                it.success { api ->
                    onMain = Looper.myLooper() == Looper.getMainLooper()
                    result = api
                }
            }
        awaitMain { result != null }
        assertEquals("http://api", result?.url)
        assertEquals("1", result?.protocol)
        assertTrue(onMain)
        assertEquals(mapOf("data" to "name=x;page=2".reversed()), bodies.single())
        assertEquals(listOf(url("/api") to 200), seen)
    }

    @Test
    fun failureCarriesCodeAndMessage() {
        answer = """{"code":101,"message":"wrong password"}"""
        var error: Error? = null
        var succeeded = false
        HttpHelper.newInstance().url(url("/login")).postString {
            it.successRaw { succeeded = true }
            it.failure { e -> error = e }
        }
        awaitMain { error != null }
        assertEquals(101, error?.code)
        assertEquals("wrong password", error?.msg)
        assertTrue(!succeeded)
    }

    @Test
    fun postStringGivesTheRawData() {
        answer = """{"code":200,"message":"ok","data":{"info":{"nick":"neo"}}}"""
        var raw: String? = null
        HttpHelper.newInstance().url(url("/editPwdInfo")).postString { it.successRaw { r -> raw = r } }
        awaitMain { raw != null }
        assertEquals("neo", org.json.JSONObject(raw!!).getJSONObject("info").getString("nick"))
    }

    @Test
    fun aListenerRefusingA400StopsDelivery() {
        answer = """{"code":400,"message":"token expired"}"""
        var delivered = false
        HttpHelper.newInstance().url(url("/menuRed")).postString {
            it.successRaw { delivered = true }
            it.failure { delivered = true }
        }
        awaitMain { seen.isNotEmpty() }
        // Pumps about 100 ms more so that a late callback would still be caught.
        repeat(20) { Thread.sleep(5); shadowOf(Looper.getMainLooper()).idle() }
        assertEquals(listOf(url("/menuRed") to 400), seen)
        assertTrue(!delivered)
    }

    @Test
    fun noServerEndsInCancel() {
        // With the server stopped the connection fails, and that must reach cancel rather than
        // success or failure.
        server.stop(0)
        var cancelled = false
        var other: Any? = null
        HttpHelper.newInstance().url(url("/api")).post(ClazzParse(ApiEntity::class.java)) {
            it.success { a -> other = a }
            it.failure { e -> other = e }
            it.cancel { cancelled = true }
        }
        awaitMain { cancelled }
        assertTrue(cancelled)
        assertNull(other)
    }
}
