// Stand-in for the SDK's server: a loopback HTTP server (the JDK's com.sun.net.httpserver) that
// answers the SDK's requests and serves its web pages from state kept in memory.
package standin

/*
 * Every answer is {"code":200,"message":"ok","data":...}, HTTP status 200. Error codes: 101 wrong
 * account or password, 102 already taken, 103 wrong sms code, 104 not found, 105 missing or bad
 * param, 400 token invalid or expired, 401 bad sign, 404 unknown path.
 * The answers by path (routes in StandInApi.kt; "page" is 1-based, 10 rows a page; list =
 * {"list":[...]}):
 *
 * | Path | Params | data |
 * |---|---|---|
 * | /login | user, pwd | AuthUser (mLogInType "account") |
 * | /register | user, pwd | AuthUser (isRegister true, isReg 1) |
 * | /tourist | none (device from the envelope) | AuthUser of this device's guest (mLogInType "tourist") |
 * | /loginthird | type (AuthData.mType), openid, nick | AuthUser (mLogInType = type) |
 * | /auth | none | AuthUser of the last account signed in on this device; 104 if none |
 * | /authorize | none (uid, token) | AuthUser with a new token |
 * | /sms | mobile, type (optional) | "" (the code is in smsCodes) |
 * | /mobile | mobile, code | AuthUser (mLogInType "mobile") |
 * | /resets | mobile, code, pwd, user (optional) | "" |
 * | /accountList | mobile (optional; else this device's) | list of {userid, user} |
 * | /bind | type ("1" Facebook "2" LINE "3" Google "4" mobile "5" Twitter, or the AuthData type; default "4"), mobile + code or openid | "" |
 * | /accountThird | none | AccountBandSettingData (icons: noLogin unbound, logined bound; islogin "1" bound) |
 * | /userMainCenter | none | UserProfileBean {userid, user, avatar, mobile, vipIndex, unread "1"/"0", list: UserProfileFun {id, name, description, images, url, type}} |
 * | /systemMessageList | page | list of {id, title, content, time, isRead "1"/"0"} (then marked read) |
 * | /userDelete, /card (name, card), /access, /engineReg | | "" |
 * | /website | none | {url} |
 * | /serviceQuestionList | page | IssueBeanList: list of IssueBean {question_id, title, description} |
 * | /serviceQuestionInfo | question_id | {info: {question_id, title, description, content (HTML), useful, useless}} |
 * | /serviceQuestionInfoOperate | question_id, type ("1" useful, else useless) | {useful, useless} |
 * | /serviceQuestionSearch | keyword | list of IssueSearchBean {title, question_id} |
 * | /serviceWorkOrderList | page | list of {id, title, content, images [url], state ("0" open "1" answered "2" closed), isMessage "1"/"0", time} |
 * | /serviceWorkOrderAdd | content, title (optional), images (urls joined by ",") | {id} |
 * | /serviceWorkOrderChatInfo | id | OnLineBean {id, title, content, images [url], waiting "1"/"0", queueContent, state} |
 * | /serviceWorkOrderChatState | id | {id, state, waiting, queueContent, evaluate "1"/"0", unread} |
 * | /serviceWorkOrderChatAdd | id, content, type (text, img, video, emoji; default text), video | the new chat model |
 * | /serviceWorkOrderChatListNext | id, msgId (last known; default 0) | list of the latest 10 chat models after msgId (service ones then read) |
 * | /serviceWorkOrderChatListPre | id, msgId (first known) | list of the 10 chat models before msgId |
 * | /evaluate/index | id, score, content | "" (closes the work order) |
 * | /payments | none | list of AndroidBargainBeanListItem {payType, name, icon, mode ("alipay", "web", "google")} |
 * | /vouchersList | payType | VouchersWrapper, or "" when none is left |
 * | /pay | PlayingParam.toMap() (pay = payType, money, changeid, vouchersid...) | {order, payType, money, mode, productId, url (mode web), dataJson {mode, orderInfo}} |
 * | /pay/order | order (optional) | {order, status "0"/"1", money, payType, productId, gameOrder}, or list of them |
 * | /callback*, /callbacks*, /callbacknew/gopay/type/orders.html | order | {order, status} (marks it paid) |
 * | /payMain | none | ChargeBean + {applyOrderText, url}; ChargeBeanFameAccountType {id, name, account, receiving, remark, isDefault "1"/"0", rate, currency, list: ChargeItem {id, money}} |
 * | /payRate | id (account type, optional) | {id, rate, currency} |
 * | /payAddNew | id (account type), money, images (urls joined by ","), remark | {order} |
 * | /transferPayList | page | list of {order, name, money, toMoney, status ("0" pending "1" done "2" rejected), orderStatus, remark, images, time} |
 * | /packageGameBanner | none | list of {images, url} |
 * | /package | none | list of {id, name, description, images, level, code, status "1" claimed} |
 * | /gift | id | {id, code}; a second claim: error 105 |
 * | chat model | | {id, type (text, img, video, emoji, more), isService "1"/"0", title, content (text or image url), description, questionId, video, serviceNick, avatarImages, dateStr, isReadContent} |
 *
 * Uploads: POST /imagesUpload, the file as the raw request body (any Content-Type), the envelope
 * in the query string as HttpHelper.url("/imagesUpload").addParam("name", fileName).webUrl()
 * builds it; one file a request. Answers {url, list: [url]}; GET /uploads/<name> serves it back.
 * Pages (GET, no envelope): /policy.html, /registerProtocol.html, /service.html, /download.html,
 * /conversion.html and /conversion (uid), /evaluate/index.html (id), /payweb.html (order; its
 * link /payweb.html?order=..&pay=1 marks the order paid and redirects to /pay_success.html,
 * which also marks it paid), /img/<name> (a 1x1 PNG).
 */

import com.auth.app16.cores.utils.ApiCrypter
import com.auth.app16.cores.utils.MD5Util
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.Base64
import java.util.Collections
import java.util.TreeMap

/**
 * The SDK's server for one game on 127.0.0.1. Requests run one at a time on the server's thread;
 * tests read and set the state below.
 */
class StandInServer(val gameId: String, val gameKey: String) {
    private var server: HttpServer? = null
    private val gson = Gson()
    private val failures = mutableMapOf<String, Pair<Int, String>>()
    private var seq = 1000

    /** The bound port, 0 before start. */
    val port: Int get() = server?.address?.port ?: 0

    /** "http://127.0.0.1:<port>", the url /api answers. */
    val baseUrl: String get() = "http://127.0.0.1:$port"

    /** Path and params (decrypted, or a page's query) of every request, in order. */
    val received: MutableList<Pair<String, Map<String, String>>> = Collections.synchronizedList(mutableListOf())

    /** /config's float menu buttons: page id to hidden. */
    val buttons: MutableMap<Int, Boolean> = linkedMapOf(1 to false, 2 to false, 3 to false, 4 to false)

    /** /api's protocol text; empty skips the agreement dialog. */
    var protocol = "Please read the user agreement and the privacy policy before you sign in.\\n"

    /** Newest version and force flag in every AuthUser (update dialog). */
    var version = 0
    var force = 0

    /** /config's engineReg: "0" sends a registration down the plain analytics path. */
    var engineReg = "1"

    val accounts = linkedMapOf<String, Account>()
    /** Mobile to the last sms code issued for it. */
    val smsCodes = mutableMapOf<String, String>()
    val orders = mutableListOf<Order>()
    val transfers = mutableListOf<Transfer>()
    /** /transferPayList answers this page with an error (0: none). */
    var transferFailPage = 0
    val workOrders = mutableListOf<WorkOrder>()
    /** Stored name to content type and bytes. */
    val uploads = mutableMapOf<String, Pair<String, ByteArray>>()
    /** Texts received on /error. */
    val crashes = mutableListOf<String>()
    /** Params of every /role, with the reporting uid. */
    val roles = mutableListOf<Map<String, String>>()

    val vouchers = mutableListOf(Voucher("v1", "5 off", "5"), Voucher("v2", "10 off", "10"), Voucher("v3", "Free gift", "0"))
    val sysMessages = mutableListOf(
        SysMsg("1", "Welcome", "Thanks for playing. Your account is ready.", now()),
        SysMsg("2", "Maintenance", "The servers restart on Monday at 02:00.", now())
    )
    val gifts = mutableListOf(
        Gift("1", "Starter pack", "Gold x100, potion x5", "1"),
        Gift("2", "Level 10 pack", "Gold x500", "10"),
        Gift("3", "Weekly pack", "Diamond x20", "0")
    )
    val faqs = mutableListOf(
        Faq("1", "How do I recover my password?", "Reset it with your bound mobile.", "<p>Tap <b>Forgot password</b> and enter the sms code sent to your bound mobile.</p>"),
        Faq("2", "My payment did not arrive", "Orders arrive within minutes.", "<p>Send us the order number in a work order.</p>"),
        Faq("3", "How do I bind my account?", "Open Profile, then Bind accounts.", "<p>Binding keeps your guest progress.</p>"),
        Faq("4", "How do I delete my account?", "Contact the service.", "<p>Deleting an account cannot be undone.</p>")
    )
    val bindFaqs = mutableListOf(Faq("1", "Why bind?", "A bound account can sign in on any device.", ""))
    val payMethods = mutableListOf(PayMethod("alipay", "Alipay", "alipay"), PayMethod("web", "Online payment", "web"), PayMethod("google", "Google Play", "google"))
    val accountTypes = mutableListOf(
        AccountType("1", "Bank transfer", "6222 0000 1111 2222", "Game Co.", "Write your user id in the note", "1", "10", "USD", listOf("10", "50", "100")),
        AccountType("2", "E-wallet", "wallet@example.com", "Game Co.", "", "0", "9.5", "USD", listOf("20", "100"))
    )
    /** Service page rows (id "1" online chat, "2" FAQ, "3" LINE, "4" email, "5" WeChat). */
    val serviceRows = mutableListOf(
        ServiceRow("1", "Online service", "Chat with us"), ServiceRow("2", "FAQ", "Common questions"),
        ServiceRow("3", "LINE", "@gameline"), ServiceRow("4", "Email", "service@example.com"),
        ServiceRow("5", "WeChat", "gameservice"), ServiceRow("6", "Website", "Service page", "/service.html")
    )

    /** Binds 127.0.0.1:port (0 = any free port) and starts serving. */
    fun start(port: Int): StandInServer {
        server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0).apply {
            createContext("/") { handle(it) }
            start()
        }
        return this
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    /** The next request to path answers code and message instead. */
    fun failNext(path: String, code: Int, message: String) {
        synchronized(failures) { failures[path] = code to message }
    }

    /** Adds a service message to a work order (type "more" makes a card of FAQ questionId) and marks the user's read. */
    fun serviceReply(workOrderId: String, content: String, type: String = "text", questionId: String = "") {
        val wo = workOrders.first { it.id == workOrderId }
        val faq = faqs.find { it.id == questionId }
        wo.messages.forEach { if (!it.fromService) it.read = true }
        wo.messages += ChatMsg(wo.messages.size + 1, true, type, content, now(), faq?.title ?: "", faq?.description ?: "", questionId)
        wo.state = "1"
    }

    internal fun nextId() = (++seq).toString()

    internal fun now() = System.currentTimeMillis()

    internal fun img(name: String) = "$baseUrl/img/$name.png"

    private fun handle(ex: HttpExchange) {
        try {
            val path = ex.requestURI.path
            val query = parseForm(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes()
            when {
                path.startsWith("/uploads/") -> uploads[path.removePrefix("/uploads/")]
                    ?.let { send(ex, 200, it.first, it.second) } ?: send(ex, 404, "text/plain", "not found".toByteArray())
                path.startsWith("/img/") -> send(ex, 200, "image/png", PNG)
                ex.requestMethod == "GET" && isPage(path) -> {
                    received += path to query
                    when (val page = page(path, query)) {
                        is Redirect -> {
                            ex.responseHeaders.add("Location", page.to)
                            ex.sendResponseHeaders(302, -1)
                        }
                        else -> send(ex, 200, "text/html; charset=utf-8", page.toString().toByteArray())
                    }
                }
                else -> {
                    // The envelope comes in the form body, or in the query (uploads, web urls).
                    val env = if (query.containsKey("data")) query else parseForm(String(body, Charsets.UTF_8))
                    val reply = answer(path, env, body, ex.requestHeaders.getFirst("Content-Type") ?: "")
                    send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).toByteArray())
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 500, "text/plain", (e.message ?: "error").toByteArray())
        } finally {
            ex.close()
        }
    }

    private fun answer(path: String, env: Map<String, String>, body: ByteArray, type: String): Map<String, Any?> {
        val params = open(env, path)
        received += path to (params ?: env)
        if (params == null) return frame(401, "bad sign")
        synchronized(failures) { failures.remove(path) }?.let { return frame(it.first, it.second) }
        return try {
            frame(200, "ok", api(Req(path, params, body, type)))
        } catch (e: ApiError) {
            frame(e.code, e.message ?: "")
        }
    }

    private fun frame(code: Int, message: String, data: Any? = null) = mapOf("code" to code, "message" to message, "data" to data)

    /**
     * The params of a request envelope as GameParamEncrypt builds it, or null when it fails:
     * `game` must be this game, `data` must decipher with the key and IV derived from the game key
     * and id, and `sign` must match. The sign is checked in full: the MD5 hex of the Base64 of all
     * values concatenated in key order (ascending for an even `rand`, descending for odd), with
     * `game`, `key` and `action` (the path, or this server's full url of it) put back and "null"
     * for the fixed keys Gson left out as null.
     */
    private fun open(env: Map<String, String>, path: String): Map<String, String>? {
        if (env["game"] != gameId) return null
        val iv = MD5Util.toMd5(gameId).substring(8, 24)
        val json = ApiCrypter.decrypt(env["data"], MD5Util.toMd5(gameKey), iv) ?: return null
        val params: Map<String, String?> = try {
            gson.fromJson(json, object : TypeToken<LinkedHashMap<String, String?>>() {}.type)
        } catch (e: Exception) {
            null
        } ?: return null
        val even = (params["rand"]?.toIntOrNull() ?: return null) % 2 == 0
        for (action in listOf(path, baseUrl + path)) {
            val sorted = TreeMap<String, String?>(if (even) naturalOrder() else reverseOrder())
            FIXED_KEYS.forEach { sorted[it] = "null" }
            sorted.putAll(params)
            sorted["game"] = gameId
            sorted["key"] = gameKey
            sorted["action"] = action
            val text = sorted.values.joinToString("")
            val sign = MD5Util.toMd5(Base64.getEncoder().encodeToString(text.toByteArray()))
            if (sign == env["sign"]) return params.mapValues { it.value ?: "" }
        }
        return null
    }

    private fun isPage(path: String) = path.endsWith(".html") || path == "/conversion" || path == "/evaluate/index"

    /** A page's HTML, or a Redirect. */
    private fun page(path: String, q: Map<String, String>): Any {
        val order = orders.find { it.order == q["order"] }
        return when {
            path == "/policy.html" -> html("Privacy policy", "<p>We keep your account id, device id and orders to run the game.</p>")
            path == "/registerProtocol.html" -> html("User agreement", "<p>By registering you accept the rules of the game.</p>")
            path == "/download.html" -> html("Download", "<p>Version 1.0.$version</p>")
            path == "/service.html" -> html("Service", serviceRows.joinToString("") { "<p>${esc(it.name)}: ${esc(it.description)}</p>" })
            path == "/conversion.html" || path == "/conversion" -> html("Conversion",
                accountTypes.joinToString("") { "<p>${esc(it.name)}: 1 = ${it.rate} ${it.currency}</p>" } +
                    transfers.filter { it.uid == q["uid"] }.joinToString("") { "<p>${it.order}: ${it.money} (${it.status})</p>" })
            path == "/evaluate/index.html" -> html("Rate the service",
                "<form action=\"/evaluate/index\"><input type=\"hidden\" name=\"id\" value=\"${esc(q["id"] ?: "")}\">" +
                    "<select name=\"score\">${(5 downTo 1).joinToString("") { "<option>$it</option>" }}</select>" +
                    "<input name=\"content\"><button>Send</button></form>")
            path == "/evaluate/index" -> {
                workOrders.find { it.id == q["id"] }?.let { it.score = q["score"] ?: ""; it.state = "2" }
                html("Thanks", "<p>Thanks for your rating.</p>")
            }
            path == "/payweb.html" && order != null && q["pay"] == "1" -> {
                markPaid(order)
                Redirect("/pay_success.html?order=${order.order}")
            }
            path == "/payweb.html" -> html("Payment", if (order == null) "<p>No such order.</p>" else
                "<p>Order ${order.order}: ${order.money}</p><a href=\"/payweb.html?order=${order.order}&pay=1\">Pay</a>")
            path == "/pay_success.html" -> html("Paid", order?.let { markPaid(it); "<p>Order ${it.order} paid.</p>" } ?: "<p>No such order.</p>")
            path.endsWith("/gopay/type/orders.html") -> order?.let { markPaid(it); "success" } ?: "fail"
            else -> html("Not found", "")
        }
    }

    internal fun markPaid(order: Order) {
        order.status = "1"
        vouchers.find { it.vouchersid == order.vouchersid }?.usedBy?.add(order.uid)
    }

    private fun html(title: String, body: String) =
        "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\">" +
            "<title>$title</title></head><body><h3>$title</h3>$body</body></html>"

    private fun esc(s: String) = s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")

    private fun parseForm(text: String?): Map<String, String> {
        if (text.isNullOrEmpty()) return emptyMap()
        return try {
            text.split("&").filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
                else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
            }
        } catch (e: IllegalArgumentException) {
            emptyMap()
        }
    }

    private fun send(ex: HttpExchange, status: Int, type: String, bytes: ByteArray) {
        ex.responseHeaders.add("Content-Type", type)
        ex.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
    }

    private class Redirect(val to: String)

    private companion object {
        /** GameParamEncrypt's own keys (besides game, key, action), whose null values Gson leaves out. */
        val FIXED_KEYS = listOf("rand", "aps", "device", "idfa", "isPhone", "imei", "phoneModel", "model",
            "androidVersion", "sdkVersion", "encrypt", "uid", "token", "time")
        val PNG: ByteArray = Base64.getDecoder()
            .decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGMwTpsJAAICATNWh+JUAAAAAElFTkSuQmCC")
    }
}

/** An account; binds maps a sign-in kind ("1" Facebook, "2" LINE, "3" Google, "4" mobile, "5" Twitter, else the type) to its id there. */
class Account(val userid: String, var user: String, var pwd: String, val kind: String, val device: String) {
    var token = ""
    var type = kind
    var card = ""
    var lastDevice = device
    var lastLogin = 0L
    val binds = mutableMapOf<String, String>()
}

class Order(val order: String, val uid: String, val params: Map<String, String>, val payType: String, val money: String, val vouchersid: String) {
    var status = "0"
}

class Voucher(val vouchersid: String, val vname: String, val vmoney: String) {
    val usedBy = mutableSetOf<String>()
}

class WorkOrder(val id: String, val uid: String, val title: String, val content: String, val images: List<String>, val time: Long) {
    var state = "0"
    var score = ""
    val messages = mutableListOf<ChatMsg>()
}

class ChatMsg(
    val id: Int, val fromService: Boolean, val type: String, val content: String, val time: Long,
    val title: String = "", val description: String = "", val questionId: String = "", val video: String = ""
) {
    var read = false
}

class SysMsg(val id: String, val title: String, val content: String, val time: Long) {
    val readBy = mutableSetOf<String>()
}

class Faq(val id: String, val title: String, val description: String, val content: String) {
    var useful = 0
    var useless = 0
}

class Gift(val id: String, val name: String, val description: String, val level: String) {
    /** User id to claimed code. */
    val codes = mutableMapOf<String, String>()
}

class Transfer(val order: String, val uid: String, val type: AccountType, val money: String, val images: List<String>, val remark: String, val time: Long) {
    var status = "0"
}

class AccountType(
    val id: String, val name: String, val account: String, val receiving: String, val remark: String,
    val isDefault: String, val rate: String, val currency: String, val items: List<String>
)

class PayMethod(val payType: String, val name: String, val mode: String)

class ServiceRow(val id: String, val name: String, val description: String, val url: String = "")

/** One decrypted request. */
class Req(val path: String, val p: Map<String, String>, val body: ByteArray, val contentType: String) {
    operator fun get(key: String) = p[key] ?: ""

    val page: Int get() = (p["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)

    /** The device the request came from. */
    val device: String get() = get("idfa").ifEmpty { get("device") }
}

/** An answer with a code other than 200. */
class ApiError(val code: Int, message: String) : Exception(message)
