// Stand-in for the SDK's server: the JSON routes of StandInServer (field names in its header table).
package standin

import java.math.BigDecimal
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

/** Sign-in kinds of AccountBandSettingList ids by AuthData type. */
private val KINDS = mapOf("facebook" to "1", "line" to "2", "google" to "3", "mobile" to "4", "twitter" to "5")
private val KIND_NAMES = listOf("1" to "Facebook", "2" to "LINE", "3" to "Google", "4" to "Mobile", "5" to "Twitter")
/** The role fields /role keeps. */
private val ROLE_KEYS = setOf("name", "server", "level", "gid", "area", "state")

/** The data of one request, or an ApiError. */
internal fun StandInServer.api(r: Req): Any? = when (r.path) {
    "/api", "/apiNew" -> mapOf("url" to baseUrl, "protocol" to protocol)
    "/config" -> mapOf(
        "googlePayNews" to "1", "gameBackground" to img("bg"), "sdkBackGround" to img("sdk_bg"),
        "engineRegLogin" to "1", "engineReg" to engineReg, "engineLogin" to "1",
        "buttonConfigLs" to buttons.map { (id, hide) -> mapOf("id" to id, "hide" to if (hide) "1" else "0") }
    )
    "/access", "/engineReg" -> ""
    "/error" -> "".also { crashes += r["error"] }
    "/website" -> mapOf("url" to "$baseUrl/service.html?game=$gameId")
    "/menuRed" -> me(r).let { a ->
        val status = mapOf(
            "1" to gifts.any { a.userid !in it.codes }, "2" to (unreadChat(a) > 0),
            "3" to false, "4" to sysMessages.any { a.userid !in it.readBy }
        )
        list(status.map { (id, on) -> mapOf("id" to id, "status" to if (on) "1" else "0") })
    }
    else -> account(r) ?: service(r) ?: pay(r) ?: throw ApiError(404, "unknown path ${r.path}")
}

/** Account routes; null for other paths. */
private fun StandInServer.account(r: Req): Any? = when (r.path) {
    "/token" -> me(r).let { authUser(it, false) }
    "/authorize" -> me(r).let { signIn(it, r, false, it.type) }
    "/register" -> {
        need(r, "user", "pwd")
        signIn(newAccount(r, r["user"], r["pwd"], "account"), r, true, "account")
    }
    "/login" -> {
        need(r, "user", "pwd")
        val a = accounts.values.find { it.user == r["user"] && it.pwd.isNotEmpty() && it.pwd == r["pwd"] }
        signIn(a ?: throw ApiError(101, "wrong account or password"), r, false, "account")
    }
    "/tourist" -> {
        val a = accounts.values.find { it.kind == "tourist" && it.device == r.device }
        if (a != null) signIn(a, r, false, "tourist")
        else signIn(newAccount(r, "", "", "tourist"), r, true, "tourist")
    }
    "/auth" -> {
        val a = accounts.values.filter { it.lastDevice == r.device && it.lastLogin > 0 }.maxByOrNull { it.lastLogin }
            ?: throw ApiError(104, "no account on this device")
        signIn(a, r, false, a.type)
    }
    "/loginthird" -> {
        need(r, "type", "openid")
        val kind = KINDS[r["type"].lowercase()] ?: r["type"]
        val a = accounts.values.find { it.binds[kind] == r["openid"] }
        if (a != null) signIn(a, r, false, r["type"])
        else signIn(newAccount(r, "", "", r["type"]).also { it.binds[kind] = r["openid"] }, r, true, r["type"])
    }
    "/sms" -> {
        need(r, "mobile")
        smsCodes[r["mobile"]] = (100000..999999).random().toString()
        ""
    }
    "/mobile" -> {
        checkCode(r)
        val a = accounts.values.find { it.binds["4"] == r["mobile"] }
        if (a != null) signIn(a, r, false, "mobile")
        else signIn(newAccount(r, r["mobile"], "", "mobile").also { it.binds["4"] = r["mobile"] }, r, true, "mobile")
    }
    "/accountList" -> list(accounts.values
        .filter { if (r["mobile"].isEmpty()) it.lastDevice == r.device && it.lastLogin > 0 else it.binds["4"] == r["mobile"] }
        .map { mapOf("userid" to it.userid, "user" to it.user) })
    "/resets" -> {
        need(r, "pwd")
        checkCode(r)
        val a = accounts.values.find { it.binds["4"] == r["mobile"] && (r["user"].isEmpty() || it.user == r["user"]) }
            ?: throw ApiError(104, "no account with this mobile")
        a.pwd = r["pwd"]
        a.token = ""
        ""
    }
    "/bind" -> {
        val a = me(r)
        val kind = r["type"].ifEmpty { "4" }.let { KINDS[it.lowercase()] ?: it }
        val value = if (kind == "4") r["mobile"].also { checkCode(r) } else r["openid"].also { need(r, "openid") }
        if (accounts.values.any { it !== a && it.binds[kind] == value }) throw ApiError(102, "bound to another account")
        a.binds[kind] = value
        ""
    }
    "/accountThird" -> me(r).let { a ->
        mapOf(
            "list" to KIND_NAMES.map { (id, name) ->
                mapOf("id" to id, "name" to name, "noLogin" to img("bind${id}_off"), "logined" to img("bind$id"),
                    "islogin" to if (a.binds.containsKey(id)) "1" else "0")
            },
            "questionList" to bindFaqs.map { mapOf("id" to it.id, "title" to it.title, "description" to it.description) }
        )
    }
    "/editPwdInfo" -> me(r).let { mapOf("info" to mapOf("nick" to it.user, "issetPwd" to if (it.pwd.isEmpty()) "0" else "1")) }
    "/editAccount" -> {
        val a = me(r)
        need(r, "pwd", "nick")
        if (a.pwd.isNotEmpty() && a.pwd != r["pwd"]) throw ApiError(101, "wrong password")
        if (accounts.values.any { it !== a && it.user == r["nick"] }) throw ApiError(102, "account exists")
        a.user = r["nick"]
        a.pwd = r["pwd"]
        ""
    }
    "/editPwd" -> {
        val a = me(r)
        need(r, "new_pass")
        if (r["new_pass"] != r["q_pass"]) throw ApiError(105, "the two passwords differ")
        if (a.pwd.isNotEmpty() && a.pwd != r["old_pass"]) throw ApiError(101, "wrong password")
        a.pwd = r["new_pass"]
        a.token = ""
        ""
    }
    "/userDelete" -> "".also { accounts.remove(me(r).userid) }
    "/card" -> {
        val a = me(r)
        need(r, "name", "card")
        a.card = r["card"]
        ""
    }
    "/role" -> "".also { roles += r.p.filterKeys { it in ROLE_KEYS } + ("uid" to me(r).userid) }
    "/userMainCenter" -> me(r).let { a ->
        fun row(id: String, name: String, description: String, url: String = "", type: String = "") =
            mapOf("id" to id, "name" to name, "description" to description, "images" to img("p$id"), "url" to url, "type" to type)
        mapOf(
            "userid" to a.userid, "user" to a.user, "avatar" to img("avatar"), "mobile" to (a.binds["4"] ?: ""),
            "vipIndex" to vip(a), "unread" to if (sysMessages.any { a.userid !in it.readBy }) "1" else "0",
            "list" to listOf(
                row("1", "Account", a.user), row("2", "Password", if (a.pwd.isEmpty()) "Not set" else "Set"),
                row("3", "Bind accounts", "${a.binds.size} bound"),
                row("4", "My issues", "${workOrders.count { it.uid == a.userid }}"), row("5", "Clear cache", ""),
                row("6", "Service page", "", "$baseUrl/service.html", "webview"),
                row("7", "Privacy policy", "", "$baseUrl/policy.html", "web")
            )
        )
    }
    "/systemMessageList" -> me(r).let { a ->
        list(sysMessages.asReversed().page(r).map {
            mapOf("id" to it.id, "title" to it.title, "content" to it.content, "time" to date(it.time),
                "isRead" to if (it.readBy.add(a.userid)) "0" else "1")
        })
    }
    "/packageGameBanner" -> list(gifts.map { mapOf("images" to img("banner${it.id}"), "url" to "") })
    "/package" -> me(r).let { a ->
        list(gifts.map {
            mapOf("id" to it.id, "name" to it.name, "description" to it.description, "images" to img("gift${it.id}"),
                "level" to it.level, "code" to (it.codes[a.userid] ?: ""), "status" to if (a.userid in it.codes) "1" else "0")
        })
    }
    "/gift" -> {
        val a = me(r)
        val gift = gifts.find { it.id == r["id"] } ?: throw ApiError(104, "no such gift")
        if (a.userid in gift.codes) throw ApiError(105, "already claimed")
        mapOf("id" to gift.id, "code" to gift.codes.getOrPut(a.userid) { "G${gift.id}-" + UUID.randomUUID().toString().take(8) })
    }
    else -> null
}

/** Service routes (FAQ, work orders and their chat); null for other paths. */
private fun StandInServer.service(r: Req): Any? = when (r.path) {
    "/serviceMainList", "/serviceMainListNew" -> {
        val unread = if (r.path == "/serviceMainList") unreadChat(me(r)) > 0 else false
        mapOf("banner" to img("banner"), "list" to serviceRows.map {
            mapOf("id" to it.id, "images" to img("s${it.id}"), "name" to it.name, "description" to it.description,
                "isMessage" to if (it.id == "1" && unread) "1" else "0",
                "url" to if (it.url.startsWith("/")) baseUrl + it.url else it.url)
        })
    }
    "/serviceQuestionList" -> list(faqs.page(r).map { mapOf("question_id" to it.id, "title" to it.title, "description" to it.description) })
    "/serviceQuestionInfo" -> faq(r).let {
        mapOf("info" to mapOf("question_id" to it.id, "title" to it.title, "description" to it.description,
            "content" to it.content, "useful" to it.useful, "useless" to it.useless))
    }
    "/serviceQuestionInfoOperate" -> faq(r).let {
        if (r["type"] == "1") it.useful++ else it.useless++
        mapOf("useful" to it.useful, "useless" to it.useless)
    }
    "/serviceQuestionSearch" -> list(faqs.filter {
        r["keyword"].isNotBlank() && (it.title.contains(r["keyword"], true) || it.description.contains(r["keyword"], true))
    }.map { mapOf("title" to it.title, "question_id" to it.id) })
    "/serviceWorkOrderList" -> me(r).let { a ->
        list(workOrders.filter { it.uid == a.userid }.asReversed().page(r).map {
            mapOf("id" to it.id, "title" to it.title, "content" to it.content, "images" to it.images, "state" to it.state,
                "isMessage" to if (it.messages.any { m -> m.fromService && !m.read }) "1" else "0", "time" to date(it.time))
        })
    }
    "/serviceWorkOrderAdd" -> {
        val a = me(r)
        need(r, "content")
        val images = r["images"].split(",").filter { it.isNotBlank() }
        val wo = WorkOrder(nextId(), a.userid, r["title"].ifEmpty { r["content"].take(20) }, r["content"], images, now())
        wo.messages += ChatMsg(1, false, "text", r["content"], now())
        images.forEach { wo.messages += ChatMsg(wo.messages.size + 1, false, "img", it, now()) }
        workOrders += wo
        mapOf("id" to wo.id)
    }
    "/serviceWorkOrderChatInfo" -> workOrder(r).let {
        mapOf("id" to it.id, "title" to it.title, "content" to it.content, "images" to it.images,
            "waiting" to waiting(it), "queueContent" to queue(it), "state" to it.state)
    }
    "/serviceWorkOrderChatState" -> workOrder(r).let {
        mapOf("id" to it.id, "state" to it.state, "waiting" to waiting(it), "queueContent" to queue(it),
            "evaluate" to if (it.score.isEmpty()) "0" else "1", "unread" to it.messages.count { m -> m.fromService && !m.read })
    }
    "/serviceWorkOrderChatAdd" -> {
        val wo = workOrder(r)
        need(r, "content")
        val msg = ChatMsg(wo.messages.size + 1, false, r["type"].ifEmpty { "text" }, r["content"], now(), video = r["video"])
        wo.messages += msg
        chat(msg)
    }
    "/serviceWorkOrderChatListNext" -> workOrder(r).let { wo ->
        val after = r["msgId"].toIntOrNull() ?: 0
        list(wo.messages.filter { it.id > after }.takeLast(10).map { chat(it).also { _ -> if (it.fromService) it.read = true } })
    }
    "/serviceWorkOrderChatListPre" -> workOrder(r).let { wo ->
        val before = r["msgId"].toIntOrNull() ?: Int.MAX_VALUE
        list(wo.messages.filter { it.id < before }.takeLast(10).map { chat(it) })
    }
    "/evaluate/index" -> {
        val wo = workOrder(r)
        need(r, "score")
        wo.score = r["score"]
        wo.state = "2"
        ""
    }
    "/imagesUpload" -> {
        if (r.body.isEmpty()) throw ApiError(105, "empty file")
        val name = nextId() + "-" + r["name"].ifEmpty { "file" }.replace(Regex("[^A-Za-z0-9._-]"), "_")
        uploads[name] = r.contentType.ifEmpty { "application/octet-stream" } to r.body
        val url = "$baseUrl/uploads/$name"
        mapOf("url" to url, "list" to listOf(url))
    }
    else -> null
}

/** Payment, voucher and store routes; null for other paths. */
private fun StandInServer.pay(r: Req): Any? = when {
    r.path == "/payments" -> me(r).let { list(payMethods.map { mapOf("payType" to it.payType, "name" to it.name, "icon" to img("pay_${it.payType}"), "mode" to it.mode) }) }
    r.path == "/vouchersList" -> me(r).let { a ->
        val ls = vouchers.filter { a.userid !in it.usedBy }
        if (ls.isEmpty()) "" else list(ls.map { mapOf("vname" to it.vname, "vouchersid" to it.vouchersid, "vmoney" to it.vmoney) })
    }
    r.path == "/pay" -> {
        val a = me(r)
        val payType = r["pay"].ifEmpty { r["payType"] }
        val method = payMethods.find { it.payType == payType } ?: throw ApiError(105, "unknown pay type")
        val money = r["money"].toBigDecimalOrNull() ?: throw ApiError(105, "bad money")
        val voucher = if (r["vouchersid"].isEmpty()) null else vouchers.find { it.vouchersid == r["vouchersid"] && a.userid !in it.usedBy }
            ?: throw ApiError(104, "voucher not available")
        val due = (money - (voucher?.vmoney?.toBigDecimalOrNull() ?: BigDecimal.ZERO)).max(BigDecimal.ZERO).toPlainString()
        val order = Order("SO" + nextId(), a.userid, r.p, payType, due, voucher?.vouchersid ?: "")
        orders += order
        mapOf("order" to order.order, "payType" to payType, "money" to due, "mode" to method.mode, "productId" to r["changeid"],
            "url" to if (method.mode == "web") "$baseUrl/payweb.html?order=${order.order}" else "",
            "dataJson" to mapOf("mode" to method.mode, "orderInfo" to "order=${order.order}&money=$due"))
    }
    r.path == "/pay/order" -> me(r).let { a ->
        fun row(o: Order) = mapOf("order" to o.order, "status" to o.status, "money" to o.money, "payType" to o.payType,
            "productId" to (o.params["changeid"] ?: ""), "gameOrder" to (o.params["order"] ?: ""))
        if (r["order"].isEmpty()) list(orders.filter { it.uid == a.userid }.map { row(it) })
        else row(orders.find { it.order == r["order"] && it.uid == a.userid } ?: throw ApiError(104, "no such order"))
    }
    r.path.endsWith("/gopay/type/orders.html") -> {
        val order = orders.find { it.order == r["order"] } ?: throw ApiError(104, "no such order")
        markPaid(order)
        mapOf("order" to order.order, "status" to order.status)
    }
    r.path == "/payRate" -> (accountTypes.find { it.id == r["id"] } ?: accountTypes.first()).let {
        mapOf("id" to it.id, "rate" to it.rate, "currency" to it.currency)
    }
    r.path == "/payMain" -> me(r).let { a ->
        mapOf(
            "info" to mapOf(
                "payDescriptionTitle" to "How to charge",
                "payDescription" to "Transfer to one of the accounts below, then send the receipt.",
                "accountTypeListIndexOfSelected" to -1,
                "accountTypeList" to accountTypes.map {
                    mapOf("id" to it.id, "name" to it.name, "account" to it.account, "receiving" to it.receiving,
                        "remark" to it.remark, "isDefault" to it.isDefault, "rate" to it.rate, "currency" to it.currency,
                        "list" to it.items.mapIndexed { i, money -> mapOf("id" to "${it.id}-$i", "money" to money) })
                }
            ),
            "applyOrderText" to "Apply order", "url" to "$baseUrl/conversion.html?uid=${a.userid}"
        )
    }
    r.path == "/payAddNew" -> {
        val a = me(r)
        need(r, "id", "money")
        val type = accountTypes.find { it.id == r["id"] } ?: throw ApiError(104, "no such account type")
        val t = Transfer("TR" + nextId(), a.userid, type, r["money"], r["images"].split(",").filter { it.isNotBlank() }, r["remark"], now())
        transfers += t
        mapOf("order" to t.order)
    }
    r.path == "/transferPayList" -> me(r).let { a ->
        if (r.page == transferFailPage) throw ApiError(500, "try again later")
        list(transfers.filter { it.uid == a.userid }.asReversed().page(r).map {
            val to = (it.money.toBigDecimalOrNull() ?: BigDecimal.ZERO) * (it.type.rate.toBigDecimalOrNull() ?: BigDecimal.ONE)
            mapOf("order" to it.order, "name" to it.type.name, "money" to it.money, "toMoney" to to.toPlainString(),
                "status" to it.status, "orderStatus" to (mapOf("0" to "Pending", "1" to "Done", "2" to "Rejected")[it.status] ?: ""),
                "remark" to it.remark, "images" to it.images, "time" to date(it.time))
        })
    }
    else -> null
}

/** The logged-in account of the envelope's uid and token; 400 otherwise. */
private fun StandInServer.me(r: Req): Account =
    accounts[r["uid"]]?.takeIf { it.token.isNotEmpty() && it.token == r["token"] } ?: throw ApiError(400, "token invalid or expired")

/** A new account signed up from the request's device; an empty user becomes "u<userid>". */
private fun StandInServer.newAccount(r: Req, user: String, pwd: String, kind: String): Account {
    if (user.isNotEmpty() && accounts.values.any { it.user == user }) throw ApiError(102, "account exists")
    val id = nextId()
    return Account(id, user.ifEmpty { "u$id" }, pwd, kind, r.device).also { accounts[id] = it }
}

/** Signs the account in with a new token and answers its AuthUser. */
private fun StandInServer.signIn(a: Account, r: Req, isRegister: Boolean, type: String): Map<String, Any?> {
    a.token = UUID.randomUUID().toString().replace("-", "")
    a.type = type
    a.lastDevice = r.device
    a.lastLogin = now()
    return authUser(a, isRegister)
}

private fun StandInServer.authUser(a: Account, isRegister: Boolean): Map<String, Any?> = mapOf(
    "token" to a.token, "userid" to a.userid, "user" to a.user, "tips" to "Welcome, ${a.user}",
    "vipIndex" to vip(a), "mYz" to 0, "isRegister" to isRegister, "mLogInType" to a.type,
    "isReg" to if (isRegister) 1 else 0, "lastLogInTime" to a.lastLogin,
    "version" to version, "force" to force, "download" to "$baseUrl/download.html", "edition" to "1.0.$version"
)

/** One level per 100 paid, at most 10. */
private fun StandInServer.vip(a: Account): Int =
    orders.filter { it.uid == a.userid && it.status == "1" }.sumOf { it.money.toBigDecimalOrNull() ?: BigDecimal.ZERO }
        .toInt().div(100).coerceAtMost(10)

private fun StandInServer.checkCode(r: Req) {
    need(r, "mobile", "code")
    if (smsCodes[r["mobile"]] != r["code"]) throw ApiError(103, "wrong sms code")
    smsCodes.remove(r["mobile"])
}

private fun StandInServer.faq(r: Req) = faqs.find { it.id == r["question_id"] } ?: throw ApiError(104, "no such question")

private fun StandInServer.workOrder(r: Req): WorkOrder {
    val a = me(r)
    return workOrders.find { it.id == r["id"] && it.uid == a.userid } ?: throw ApiError(104, "no such work order")
}

private fun StandInServer.unreadChat(a: Account) =
    workOrders.filter { it.uid == a.userid }.sumOf { wo -> wo.messages.count { it.fromService && !it.read } }

/** "1" until the service first answers an open work order. */
private fun waiting(wo: WorkOrder) = if (wo.state == "0" && wo.messages.none { it.fromService }) "1" else "0"

private fun StandInServer.queue(wo: WorkOrder): String {
    if (waiting(wo) == "0") return ""
    val ahead = workOrders.takeWhile { it !== wo }.count { waiting(it) == "1" }
    return "Waiting for the service, $ahead ahead of you"
}

private fun StandInServer.chat(m: ChatMsg) = mapOf(
    "id" to m.id, "type" to m.type, "isService" to if (m.fromService) "1" else "0", "title" to m.title,
    "content" to m.content, "description" to m.description, "questionId" to m.questionId, "video" to m.video,
    "serviceNick" to if (m.fromService) "Service" else "", "avatarImages" to img(if (m.fromService) "service" else "avatar"),
    "dateStr" to date(m.time), "isReadContent" to if (m.fromService) "" else if (m.read) "Read" else "Unread"
)

private fun need(r: Req, vararg keys: String) {
    keys.find { r[it].isEmpty() }?.let { throw ApiError(105, "missing $it") }
}

private fun list(rows: List<Any?>) = mapOf("list" to rows)

private fun <T> List<T>.page(r: Req) = drop((r.page - 1) * 10).take(10)

private fun date(time: Long) = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(Date(time))
