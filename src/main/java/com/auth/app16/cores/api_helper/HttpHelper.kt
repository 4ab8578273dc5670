package com.auth.app16.cores.api_helper

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.auth.app16.cores.jin_equips.TinsEquips
import com.auth.app16.cores.loadings.TinsLoading
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import java.util.concurrent.Executors

/**
 * Builds one request: a path, its params and a POST whose result comes back on the main thread.
 * The path is completed by TinsEquips.urlWrapperV2 and the params go through the installed
 * TinsParamEncrypt before they are sent as a form body.
 */
class HttpHelper private constructor() {
    private var mPath: String = ""
    private val mParams = LinkedHashMap<String, Any>()

    companion object {
        private const val CODE_SUCCESS = 200
        private const val CODE_UNREADABLE = -1
        private const val CHARSET = "UTF-8"
        private const val CONNECT_TIMEOUT = 15_000
        private const val READ_TIMEOUT = 30_000

        private val sGson = Gson()
        private val sExecutor = Executors.newCachedThreadPool()
        private val sMainHandler by lazy { Handler(Looper.getMainLooper()) }

        @JvmStatic
        fun newInstance(): HttpHelper {
            return HttpHelper()
        }
    }

    /**
     * Sets the request path (or an absolute http(s) url).
     */
    fun url(path: String): HttpHelper {
        mPath = path
        return this
    }

    /**
     * Adds one param; a null value is left out.
     */
    fun addParam(key: String, value: Any?): HttpHelper {
        if (value != null) mParams[key] = value
        return this
    }

    /**
     * Adds every non-null entry of params.
     */
    fun addParam(params: Map<String, *>?): HttpHelper {
        params?.forEach { (key, value) -> addParam(key, value) }
        return this
    }

    /**
     * The full request url, the same string HttpListener.onListener receives.
     */
    fun fullUrl(): String {
        return TinsEquips.getInstance().urlWrapperV2(mPath)
    }

    /**
     * The full url with the encrypted params as its query string, for opening in a browser.
     */
    fun webUrl(): String {
        val url = fullUrl()
        val query = encodedParams()
        if (query.isEmpty()) return url
        return url + (if (url.contains("?")) "&" else "?") + query
    }

    /**
     * Posts and parses the data into the class of deserializable; block runs on the main thread.
     */
    fun <T> post(deserializable: ClazzParse<T>, block: ResultCall<T>.(ResultCall<T>) -> Unit) {
        post(null, deserializable, block)
    }

    /**
     * Same as post(deserializable, block); a non-null context shows the loading dialog meanwhile.
     */
    fun <T> post(
        context: Context?,
        deserializable: ClazzParse<T>,
        block: ResultCall<T>.(ResultCall<T>) -> Unit
    ) {
        enqueue(context) { outcome ->
            val call = ResultCall<T>()
            val entity = outcome.entity
            when {
                outcome.error != null -> call.onError(outcome.error)
                entity == null -> call.onCancel()
                entity.code != CODE_SUCCESS -> call.onError(Error(entity.code, entity.message))
                isEmptyData(entity.data) -> call.onRaw("")
                else -> try {
                    call.onResult(deserializable.parse(entity.data!!))
                } catch (e: JsonParseException) {
                    call.onError(Error(CODE_UNREADABLE, e.message))
                }
            }
            call.block(call)
        }
    }

    /**
     * Posts and hands the raw data text to successRaw; block runs on the main thread.
     */
    fun postString(block: ResultCall<String>.(ResultCall<String>) -> Unit) {
        enqueue(null) { outcome ->
            val call = ResultCall<String>()
            val entity = outcome.entity
            when {
                outcome.error != null -> call.onError(outcome.error)
                entity == null -> call.onCancel()
                entity.code != CODE_SUCCESS -> call.onError(Error(entity.code, entity.message))
                else -> call.onRaw(rawText(entity.data))
            }
            call.block(call)
        }
    }

    /**
     * Java form of postString; with a non-null context and showLoading the loading dialog shows
     * meanwhile. A request that cannot reach the server reports failure with code -1.
     */
    fun postString(context: Context?, showLoading: Boolean, handler: JavaResultHandlerImp<String>) {
        enqueue(if (showLoading) context else null) { outcome ->
            val entity = outcome.entity
            when {
                outcome.error != null -> handler.failure(outcome.error)
                entity == null -> handler.failure(Error(CODE_UNREADABLE, outcome.cancel?.message))
                entity.code != CODE_SUCCESS -> handler.failure(Error(entity.code, entity.message))
                else -> handler.onResultRaw(rawText(entity.data))
            }
        }
    }

    /**
     * What a request gave: the parsed envelope, an error for a body that is not an envelope, or
     * the IOException that stopped it.
     */
    private class Outcome(
        val entity: DataFrameEntity? = null,
        val error: Error? = null,
        val cancel: IOException? = null
    )

    /**
     * Runs the request in the background and calls onMain on the main thread with its outcome.
     * A parsed envelope goes to the HttpListener first; when that returns false nothing is
     * delivered.
     */
    private fun enqueue(context: Context?, onMain: (Outcome) -> Unit) {
        if (context != null) TinsLoading.showLoading(context, null)
        sExecutor.execute {
            val outcome = try {
                request()
            } catch (e: IOException) {
                Outcome(cancel = e)
            }
            val entity = outcome.entity
            val deliver = entity == null ||
                    TinsEquips.getInstance().getHttpListener()?.onListener(fullUrl(), entity) != false
            sMainHandler.post {
                if (context != null) TinsLoading.stopLoading()
                if (deliver) onMain(outcome)
            }
        }
    }

    /**
     * Sends the form body and parses the response envelope. A body that is not an envelope gives
     * an error with code -1 (or the HTTP status when that is an error) and the parse message.
     */
    private fun request(): Outcome {
        val body = encodedParams().toByteArray(Charsets.UTF_8)
        val connection = URL(fullUrl()).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "POST"
            connection.connectTimeout = CONNECT_TIMEOUT
            connection.readTimeout = READ_TIMEOUT
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=$CHARSET")
            connection.setFixedLengthStreamingMode(body.size)
            connection.outputStream.use { it.write(body) }

            val status = connection.responseCode
            val ok = status in 200..299
            val stream = if (ok) connection.inputStream else connection.errorStream
            val text = stream?.bufferedReader(Charsets.UTF_8)?.use { it.readText() } ?: ""
            return try {
                val entity = sGson.fromJson(text, DataFrameEntity::class.java)
                    ?: throw JsonParseException("empty response")
                Outcome(entity = entity)
            } catch (e: JsonParseException) {
                Outcome(error = Error(if (ok) CODE_UNREADABLE else status, e.message))
            }
        } finally {
            connection.disconnect()
        }
    }

    /**
     * The params after TinsParamEncrypt.onEncrypt, url-encoded as key=value pairs joined by &.
     */
    private fun encodedParams(): String {
        val params = TinsEquips.getInstance().getParamEncrypt().onEncrypt(mPath, mParams)
        return params.entries.joinToString("&") { (key, value) ->
            URLEncoder.encode(key, CHARSET) + "=" + URLEncoder.encode(value.toString(), CHARSET)
        }
    }

    private fun isEmptyData(data: JsonElement?): Boolean {
        if (data == null || data.isJsonNull) return true
        if (data.isJsonPrimitive && data.asJsonPrimitive.isString) return data.asString.isEmpty()
        return data.isJsonArray && data.asJsonArray.size() == 0
    }

    /**
     * The data as text: "" when absent, a JSON string as its plain value, anything else as JSON.
     */
    private fun rawText(data: JsonElement?): String {
        if (data == null || data.isJsonNull) return ""
        if (data.isJsonPrimitive && data.asJsonPrimitive.isString) return data.asString
        return data.toString()
    }
}
