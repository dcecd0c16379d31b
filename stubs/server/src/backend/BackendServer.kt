/*
 * Stand-in for the app's backend (the cold-chain order server, which can't be had): a small HTTP
 * server on this machine's loopback (JDK's com.sun.net.httpserver) that keeps in memory the orders
 * the app binds, unbinds and uploads, answers each path the app calls from that store, serves the
 * humidity profiles and checks sign-ins against the data files in stubs/data (accounts.json,
 * humidity_profiles.json; read from the class path, or from a directory given).
 * Replies are HTTP 200 with {"code":0,...} on success, a non-zero code and a message otherwise.
 * Bodies are read in both spellings the app sends: Gson (Kotlin names) and kotlinx (serial names).
 *
 * Start: BackendServer(port).start() (port 0 takes a free one), or main: [port] [data directory].
 */
package backend

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class BackendServer(port: Int = 0, private val dataDir: File? = null) {

    private val http: HttpServer = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)

    /** Every order ever registered, by id; status 1 = bound, 0 = unbound. */
    private val orders = LinkedHashMap<Long, MutableMap<String, JsonElement>>()

    /** The record uploads stored against each order id. */
    private val uploads = HashMap<Long, MutableList<JsonObject>>()

    private var nextOrderId = 1L

    private val routes: Map<String, (JsonObject, Map<String, String>) -> JsonObject> = mapOf(
        "POST account/login/" to { body, _ -> login(body) },
        "POST order/register/" to { body, _ -> register(body) },
        "POST order/get/orders/" to { body, _ -> getOrders(body) },
        "POST order/unbind/" to { body, _ -> unbind(body) },
        "PUT order/v1/kufang/update/" to { body, _ -> update(body) },
        "POST order/v1/register/" to { body, _ -> registerShipment(body) },
        "GET account/device/humidity/profile/" to { _, query -> humidityProfiles(query) },
    )

    val port: Int get() = http.address.port

    /** The address the app's NetConfig.host takes: ends with '/'. */
    val baseUrl: String get() = "http://127.0.0.1:$port/"

    fun start(): BackendServer {
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        return this
    }

    fun stop() {
        http.stop(0)
    }

    /** The uploads stored for [orderId] (for checks of what the app sent). */
    fun uploadsOf(orderId: Long): List<JsonObject> = synchronized(this) { uploads[orderId]?.toList() ?: emptyList() }

    private fun handle(exchange: HttpExchange) {
        val path = exchange.requestURI.rawPath.trimStart('/')
        val query = parseQuery(exchange.requestURI.rawQuery)
        val text = exchange.requestBody.readBytes().toString(Charsets.UTF_8)
        val route = routes["${exchange.requestMethod} $path"]
        val (status, reply) = if (route == null) {
            404 to fail(404, "未知接口 ${exchange.requestMethod} /$path")
        } else {
            val body = try {
                if (text.isBlank()) JsonObject(emptyMap()) else Json.parseToJsonElement(text).jsonObject
            } catch (e: Exception) {
                null
            }
            200 to if (body == null) fail(1, "请求格式错误") else synchronized(this) { route(body, query) }
        }
        val bytes = reply.toString().toByteArray(Charsets.UTF_8)
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    // ---- sign-in ----

    private fun login(body: JsonObject): JsonObject {
        val account = body.str("account", "username")
        val password = body.str("password")
        if (account.isNullOrEmpty() || password.isNullOrEmpty()) return fail(1, "请输入账号和密码")
        val user = readArray("accounts.json").map { it.jsonObject }
            .firstOrNull { it.str("account") == account && it.str("password") == password }
            ?: return fail(2, "账号或密码错误")
        return ok {
            put("data", JsonObject(user.filterKeys { it != "account" && it != "password" }))
        }
    }

    // ---- orders ----

    private fun register(body: JsonObject): JsonObject {
        val mac = body.str("mac")
        val number = body.str("number")
        if (mac.isNullOrEmpty() || number.isNullOrEmpty()) return fail(1, "标签ID和点位号不能为空")
        boundOrders().firstOrNull { it.str("mac") == mac && it.str("number") == number }?.let {
            return fail(3, "标签 $mac 已绑定点位 $number")
        }
        val start = body.str("start_time", "startTime")?.takeIf { it.isNotEmpty() }
        val id = addOrder(body, mac, number, body.str("secondnumber", "secondNumber") ?: "", start)
        return ok { put("orderId", id) }
    }

    private fun getOrders(body: JsonObject): JsonObject {
        val second = body.str("secondnumber", "secondNumber")
        val mac = body.str("mac")
        if (second.isNullOrEmpty() && mac.isNullOrEmpty()) return fail(1, "请输入波次号或标签ID")
        val found = boundOrders().filter {
            (second.isNullOrEmpty() || it.str("secondnumber") == second) && (mac.isNullOrEmpty() || it.str("mac") == mac)
        }
        return ok { put("orders", JsonArray(found)) }
    }

    private fun unbind(body: JsonObject): JsonObject {
        val second = body.str("secondnumber", "secondNumber")
        if (second.isNullOrEmpty()) return fail(1, "波次号不能为空")
        val ids = orders.filterValues { it.str("status") == "1" && it.str("secondnumber") == second }.keys
        if (ids.isEmpty()) return fail(4, "波次号 $second 没有绑定的点位")
        ids.forEach { orders.getValue(it)["status"] = JsonPrimitive(0) }
        return ok { put("count", ids.size) }
    }

    private fun update(body: JsonObject): JsonObject {
        val ids = (body["orderId"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.longOrNull } ?: emptyList()
        if (ids.isEmpty()) return fail(1, "订单ID不能为空")
        ids.firstOrNull { it !in orders }?.let { return fail(5, "订单 $it 不存在") }
        ids.forEach { id ->
            uploads.getOrPut(id) { mutableListOf() }.add(body)
            val order = orders.getValue(id)
            body.str("endTime", "end_time")?.let { order["end_time"] = JsonPrimitive(it) }
            body.num("highestTemp")?.let { order["highestTemp"] = JsonPrimitive(it) }
            body.num("lowestTemp")?.let { order["lowest_temp"] = JsonPrimitive(it) }
        }
        return ok {}
    }

    /** A shipment: binds each tag of each package to each of its order numbers. */
    private fun registerShipment(body: JsonObject): JsonObject {
        val data = body["data"] as? JsonObject ?: return fail(1, "发货数据不能为空")
        val packages = (data["packages"] as? JsonArray)?.map { it.jsonObject } ?: emptyList()
        if (packages.isEmpty()) return fail(1, "货物为空")
        val issues = mutableListOf<JsonObject>()
        packages.forEach { pkg ->
            val tray = pkg.str("trayNumber", "traynumber") ?: ""
            val start = pkg.str("startTime", "start_time")?.takeIf { it.isNotEmpty() } ?: data.str("start_time", "startTime")
            val macs = (pkg["tagList"] as? JsonArray)?.mapNotNull { (it as? JsonObject)?.str("mac") } ?: emptyList()
            val numbers = (pkg["orderList"] as? JsonArray)?.mapNotNull { (it as? JsonObject)?.str("number") } ?: emptyList()
            macs.forEach { mac ->
                numbers.forEach { number ->
                    if (mac.isEmpty() || number.isEmpty() ||
                        boundOrders().any { it.str("mac") == mac && it.str("number") == number }
                    ) {
                        issues.add(buildJsonObject { put("mac", mac); put("number", number) })
                    } else {
                        addOrder(data, mac, number, tray, start)
                    }
                }
            }
        }
        return ok { put("issueOrderList", JsonArray(issues)) }
    }

    private fun addOrder(body: JsonObject, mac: String, number: String, second: String, start: String?): Long {
        val id = nextOrderId++
        val order = LinkedHashMap<String, JsonElement>()
        order["order_id"] = JsonPrimitive(id)
        order["mac"] = JsonPrimitive(mac)
        order["number"] = JsonPrimitive(number)
        order["secondnumber"] = JsonPrimitive(second)
        order["start_time"] = JsonPrimitive(start ?: utcNow())
        order["create_time"] = JsonPrimitive(utcNow())
        order["status"] = JsonPrimitive(1)
        order["content"] = JsonPrimitive(validContent(body.str("content")))
        copyNumber(body, order, "battery_level", "battery_level", "batteryLevel")
        copyNumber(body, order, "record_interval", "record_interval", "recordInterval")
        copyNumber(body, order, "high_temp", "high_temp", "highTemp")
        copyNumber(body, order, "low_temp", "low_temp", "lowTemp")
        copyNumber(body, order, "high_hum", "high_hum", "highHum")
        copyNumber(body, order, "low_hum", "low_hum", "lowHum")
        copyNumber(body, order, "delayed", "delayed")
        copyText(body, order, "model_num", "model_num", "modelNum")
        copyText(body, order, "software_rev", "software_ver", "softwareVer")
        copyText(body, order, "good_type", "good_type", "goodType")
        copyText(body, order, "client_id", "client_id", "clientId")
        copyText(body, order, "company_address", "company_address", "companyAddress")
        copyText(body, order, "contact_id", "contact_id", "contactId")
        copyText(body, order, "contact_number", "contact_number", "contactNumber")
        orders[id] = order
        return id
    }

    private fun boundOrders(): List<JsonObject> = orders.values.filter { it.str("status") == "1" }.map { JsonObject(it) }

    // ---- humidity profiles ----

    private fun humidityProfiles(query: Map<String, String>): JsonObject {
        val type = query["type"]?.toIntOrNull()
        val profiles = readArray("humidity_profiles.json").map { it.jsonObject }
            .filter { type == null || it["type"]?.let { t -> (t as? JsonPrimitive)?.intOrNull } == type }
        return ok { put("data", JsonArray(profiles)) }
    }

    // ---- helpers ----

    private fun readArray(name: String): JsonArray {
        val text = if (dataDir != null) File(dataDir, name).readText()
        else BackendServer::class.java.getResource("/stubs/$name")!!.readText()
        return Json.parseToJsonElement(text).jsonArray
    }

    private fun validContent(text: String?): String {
        if (text.isNullOrEmpty()) return ""
        return try {
            if (Json.parseToJsonElement(text) is JsonObject) text else ""
        } catch (e: Exception) {
            ""
        }
    }

    private fun copyNumber(from: JsonObject, to: MutableMap<String, JsonElement>, key: String, vararg names: String) {
        // Kept as written, so that an integer stays an integer for the app's Int fields.
        names.firstNotNullOfOrNull { (from[it] as? JsonPrimitive)?.takeIf { p -> !p.isString && p.doubleOrNull != null } }
            ?.let { to[key] = it }
    }

    private fun copyText(from: JsonObject, to: MutableMap<String, JsonElement>, key: String, vararg names: String) {
        from.str(*names)?.let { to[key] = JsonPrimitive(it) }
    }

    private fun ok(fill: kotlinx.serialization.json.JsonObjectBuilder.() -> Unit): JsonObject = buildJsonObject {
        put("code", 0)
        put("message", "ok")
        fill()
    }

    private fun fail(code: Int, message: String): JsonObject = buildJsonObject {
        put("code", code)
        put("message", message)
    }

    private fun utcNow(): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
        .apply { timeZone = TimeZone.getTimeZone("UTC") }.format(Date())

    private fun parseQuery(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
        .associate {
            val i = it.indexOf('=')
            if (i < 0) URLDecoder.decode(it, "UTF-8") to ""
            else URLDecoder.decode(it.substring(0, i), "UTF-8") to URLDecoder.decode(it.substring(i + 1), "UTF-8")
        }
}

/** The first of [names] that is present, as text (numbers as written). */
private fun Map<String, JsonElement>.str(vararg names: String): String? =
    names.firstNotNullOfOrNull { (this[it] as? JsonPrimitive)?.takeIf { p -> p !is JsonNull }?.contentOrNull }

private fun Map<String, JsonElement>.num(vararg names: String): Double? =
    names.firstNotNullOfOrNull { (this[it] as? JsonPrimitive)?.doubleOrNull }

/** Starts the stand-in: arguments [port (default 18080)] [data directory (default: stubs/ on the class path)]. */
fun main(args: Array<String>) {
    val port = args.getOrNull(0)?.toInt() ?: 18080
    val server = BackendServer(port, args.getOrNull(1)?.let { File(it) }).start()
    println("Backend stand-in listening on ${server.baseUrl}")
}
