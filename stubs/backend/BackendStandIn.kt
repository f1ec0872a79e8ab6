// Backend stand-in for runs and tests: a JDK HttpServer on a free localhost port serving every API the app calls under /shop, /token, /customer, /discount, /np and /gateway.
package com.brisavel.stubs.backend

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** A refusal: the server answers with this status and `{"message": ...}`. */
class HttpError(val code: Int, message: String) : RuntimeException(message)

/** An answer that is not JSON (pages, redirects) or has its own status. */
class Reply(val code: Int = 200, val body: String = "", val type: String = "application/json; charset=utf-8",
            val location: String? = null)

/** One request; [path] holds the segments after the API prefix and the base URL's own path. */
class Req(val ex: HttpExchange, val path: List<String>, val body: String) {
    val method: String = ex.requestMethod
    val query = parseForm(ex.requestURI.rawQuery)
    val form by lazy { parseForm(body) }
    val json: JsonObject by lazy {
        runCatching { JsonParser.parseString(body).asJsonObject }.getOrDefault(JsonObject())
    }

    fun q(name: String) = query[name]?.firstOrNull()
    /** A list query parameter, sent repeated (ids=a&ids=b) or comma-separated. */
    fun qList(name: String) = query[name].orEmpty().flatMap { it.split(',') }.filter { it.isNotBlank() }
    fun header(name: String): String? = ex.requestHeaders.getFirst(name)
    fun param(name: String) = q(name) ?: form[name]?.firstOrNull()

    /** The segments standing for `*` when method and pattern (e.g. "product/ * /items") match, else null. */
    fun on(m: String, pattern: String): List<String>? {
        val ps = pattern.split('/')
        if (m != method || ps.size != path.size) return null
        val caps = ArrayList<String>()
        for (i in ps.indices) if (ps[i] == "*") caps += path[i] else if (ps[i] != path[i]) return null
        return caps
    }

    companion object {
        fun parseForm(raw: String?): Map<String, List<String>> = raw.orEmpty().split('&').filter { it.isNotEmpty() }
            .map { it.substringBefore('=') to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") }
            .groupBy({ URLDecoder.decode(it.first, "UTF-8") }, { it.second })
    }
}

object BackendStandIn {
    /** The card gateway declines every payment until a test sets this; approved payments ask for 3-D Secure. */
    @Volatile var gatewayApproves = false
    /** When set, the next token refresh is refused with 401, which makes the app log out. */
    @Volatile var refuseNextRefresh = false

    val gson: Gson = GsonBuilder().serializeNulls().create()
    var baseUrl = ""
        private set
    internal lateinit var state: State
    private var server: HttpServer? = null
    private var pool: ExecutorService? = null

    /** Starts on a free localhost port (or [port]) with fresh state from the seed; returns the base URL. */
    @Synchronized
    fun start(port: Int = 0): String {
        stop()
        state = State(gson.fromJson(JsonParser.parseString(seedText()), Seed::class.java))
        gatewayApproves = false
        refuseNextRefresh = false
        val s = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0)
        pool = Executors.newFixedThreadPool(8).also { s.executor = it }
        s.createContext("/") { handle(it) }
        s.start()
        server = s
        baseUrl = "http://127.0.0.1:${s.address.port}"
        return baseUrl
    }

    @Synchronized
    fun stop() {
        server?.stop(0)
        pool?.shutdownNow()
        server = null
        pool = null
    }

    /** The last login code sent to [phone] (tests type it in like a user reading the SMS). */
    fun lastOtp(phone: String): String? = synchronized(state) { state.otpCodes[State.phoneKey(phone)] }

    /** The last loyalty-account (sub) confirmation code sent to [phone]. */
    fun lastSubCode(phone: String): String? = synchronized(state) { state.subCodes[State.phoneKey(phone)] }

    /** Makes every access token stale: the next call gets 403 and the app refreshes its token. */
    fun expireAccessTokens() = synchronized(state) { state.sessions.clear() }

    /** Marks a customer (company) as blocked for orders, or lifts the block. */
    fun blockCustomer(companyId: String, blocked: Boolean = true) =
        synchronized(state) { state.company(companyId)?.blocked = blocked }

    /** The Firebase token the app registered for [deviceId], if any. */
    fun pushTokenOf(deviceId: String): String? = synchronized(state) { state.pushTokens[deviceId] }

    /** The user who signed up with the Google or Facebook account [socialId], if any. */
    fun socialUser(socialId: String): User? = synchronized(state) { state.users.firstOrNull { it.socialId == socialId } }

    /** Order statuses by order number, e.g. to see that a payment marked an order paid. */
    fun orderStatuses(): Map<String, String> = synchronized(state) { state.orders.associate { it.number to it.status } }

    private fun handle(ex: HttpExchange) {
        val reply = try {
            val segments = ex.requestURI.path.split('/').filter { it.isNotEmpty() }
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val st = state
            val rest = segments.drop(1)
            val answer = synchronized(st) {
                when (segments.firstOrNull()) {
                    "shop" -> ShopApi.handle(Req(ex, rest.strip("prod", "api"), body), st)
                    "token" -> ShopApi.handleTokenHost(Req(ex, rest.strip("prod", "api"), body), st)
                    "customer", "discount" -> RetailApi.handle(Req(ex, rest, body), st)
                    "nw" -> RetailApi.handle(Req(ex, segments, body), st)   // absolute paths on the retail host
                    "np" -> NovaPoshtaApi.handle(Req(ex, rest.strip("v2.0", "json"), body), st)
                    "gateway" -> GatewayApi.handle(Req(ex, rest.strip("r3", "api"), body), st)
                    else -> throw HttpError(404, "No API at ${ex.requestURI.path}")
                }
            }
            answer as? Reply ?: Reply(body = if (answer == null) "" else gson.toJson(answer))
        } catch (e: HttpError) {
            Reply(e.code, gson.toJson(mapOf("message" to e.message, "status" to e.code)))
        } catch (e: Exception) {
            Reply(500, gson.toJson(mapOf("message" to e.toString(), "status" to 500)))
        }
        val bytes = reply.body.toByteArray(Charsets.UTF_8)
        ex.responseHeaders.add("Content-Type", reply.type)
        reply.location?.let { ex.responseHeaders.add("Location", it) }
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) }
        ex.close()
    }

    private fun List<String>.strip(vararg base: String) =
        if (size >= base.size && subList(0, base.size) == base.toList()) drop(base.size) else this

    private fun seedText(): String {
        System.getProperty("sabotage.backend.seed")?.let { return File(it).readText() }
        javaClass.getResourceAsStream("/backend-seed.json")?.use { return it.readBytes().toString(Charsets.UTF_8) }
        var dir: File? = File(System.getProperty("user.dir")).absoluteFile
        while (dir != null) {
            File(dir, "stubs/backend/backend-seed.json").takeIf { it.isFile }?.let { return it.readText() }
            dir = dir.parentFile
        }
        error("stubs/backend/backend-seed.json not found; set -Dsabotage.backend.seed=<file>")
    }

    /** Runs the stand-in on its own: `main [port]`; prints the URL to give the app as -Dsabotage.backend. */
    @JvmStatic
    fun main(args: Array<String>) {
        val url = start(args.firstOrNull()?.toIntOrNull() ?: 0)
        println("Backend stand-in listening at $url (run the app with -Dsabotage.backend=$url)")
        Thread.currentThread().join()
    }
}
