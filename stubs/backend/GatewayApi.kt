// Backend stand-in: the card gateway (billing) under /gateway: the app's VelvetecApi, the SDK's JSON-RPC calls and a 3-D Secure ACS page; declines unless a test sets BackendStandIn.gatewayApproves.
package com.brisavel.stubs.backend

import com.google.gson.JsonObject
import java.net.URLEncoder
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.UUID

internal object GatewayApi {
    private val resultKeys = listOf("actionMPI", "attribute1", "attribute2", "attribute3", "attribute4", "authCode",
        "billAmount", "billCurrency", "billNumber", "cardMask", "description", "error", "errorCode", "isNeed3DS", "lang",
        "md", "pareq", "pdfUrl", "shopBillId", "status", "successUrl", "termUrl", "token", "transactionId")
    private val approves get() = BackendStandIn.gatewayApproves
    private val base get() = BackendStandIn.baseUrl + "/gateway"

    fun handle(r: Req, s: State): Any? {
        r.on("GET", "acs")?.let { return acs(r, s) }
        r.on("POST", "acs")?.let { return acs(r, s) }
        r.on("POST", "term")?.let { return term(r, s) }
        r.on("GET", "done")?.let { return page("Оплату завершено", "<p>${r.q("status").orEmpty()}</p>") }
        r.on("GET", "receipt/*")?.let { (id) ->
            val b = s.bills[id] ?: throw HttpError(404, "No bill $id")
            return Reply(body = "Квитанція ${b.id}\nЗамовлення ${b.orderNumber}\nСума ${money(b.amount)} UAH\nКартка ${b.cardMask}\nСтатус ${b.status}\n",
                type = "text/plain; charset=utf-8")
        }
        if (r.method != "POST") throw HttpError(404, "No such endpoint")
        // JSON-RPC: {"method", "id", "params": {<one wrapper>: {...}}}, for the app and the SDK alike
        val id = r.json.str("id").orEmpty()
        var p = r.json.obj("params") ?: JsonObject()
        while (p.size() == 1 && p.entrySet().first().value.isJsonObject) p = p.entrySet().first().value.asJsonObject
        return when (val method = r.json.str("method").orEmpty()) {
            "GPay" -> mapOf("id" to id, "result" to gpay(p, s))
            "confirmMpi" -> mapOf("id" to id, "result" to confirmMpi(p, s))
            "p302" -> ok(id, sha256(p.entrySet().sortedBy { it.key }.joinToString(";") { it.value.toString() }))
            "p39_1" -> ok(id, mapOf("billAmountUAH" to (p.num("billAmount") ?: 0.0), "commissionUAH" to 0.0))
            "p50_3", "p51_2", "p51_4", "p180_1", "p303" -> pay(method, id, p, s)
            "p57_3", "p57_4" -> s.bills[p.str("shopBillId").orEmpty()]?.takeIf { it.status == "PAYED" || it.status == "PREAUTH" }
                ?.let { ok(id, shopBill(it)) } ?: fail(id, 2023, "Card verification error.")
            "p185_1" -> mapOf("id" to (p.str("id") ?: id),
                "result" to (s.bills[p.str("id").orEmpty()]?.status == "PAYED" && p.str("email")?.contains('@') == true))
            else -> fail(id, -32601, "Method not found: $method")
        }
    }

    private fun ok(id: String, result: Any) = mapOf("id" to id, "result" to result, "error" to null)
    private fun fail(id: String, code: Int, message: String) =
        mapOf("id" to id, "result" to null, "error" to mapOf("code" to code, "message" to message))

    private fun money(v: Double) = String.format(Locale.ROOT, "%.2f", v)
    private fun sha256(text: String) = MessageDigest.getInstance("SHA-256").digest(text.toByteArray()).joinToString("") { "%02x".format(it) }
    private fun enc(v: String) = URLEncoder.encode(v, "UTF-8")
    private fun luhn(n: String) = n.length in 12..19 && n.reversed().mapIndexed { i, c ->
        (c - '0').let { if (i % 2 == 1) (it * 2).let { d -> if (d > 9) d - 9 else d } else it }
    }.sum() % 10 == 0

    private fun newBill(s: State, order: String, amount: Double, sdk: Boolean, preauth: Boolean, card: String,
                        appUrl: String?, attributes: List<String?>): Bill {
        val mask = if ('*' in card || card.length < 10) card else card.take(6) + "******" + card.takeLast(4)
        return Bill(UUID.randomUUID().toString(), order, amount, sdk, preauth, mask, appUrl, attributes).also { s.bills[it.id] = it }
    }

    private fun complete(b: Bill, s: State) {
        b.status = if (b.preauth) "PREAUTH" else "PAYED"
        b.token = "ct" + State.token()
        b.payDate = SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.ROOT).format(Date())
        s.cardTokens += b.token
        if (!b.preauth) s.markPaid(b.orderNumber)
    }

    /** The app's own Google Pay call (VelvetecApi.sendToken). */
    private fun gpay(p: JsonObject, s: State): Map<String, String> {
        if (p.str("login").isNullOrBlank() || p.str("password").isNullOrBlank()) return result(null, "errorCode" to "401", "error" to "Merchant login refused")
        if (p.obj("gPayToken") == null) return result(null, "errorCode" to "2008", "error" to "GooglePay token can not be empty.")
        if (!approves) return result(null, "errorCode" to "05", "error" to "Transaction declined", "status" to "DECLINED", "isNeed3DS" to "N")
        val b = newBill(s, p.str("shopOrderNumber").orEmpty(), p.num("billAmount") ?: 0.0, false, false, "444433******1111",
            p.obj("threeDs")?.str("appUrl"), listOf(p.str("attribute1")))
        return result(b, "isNeed3DS" to "Y")
    }

    private fun confirmMpi(p: JsonObject, s: State): Map<String, String> {
        val b = s.bills[p.str("shopBillId") ?: p.str("MD").orEmpty()] ?: return result(null, "errorCode" to "404", "error" to "Unknown bill")
        if (b.status == "CREATED" && approves && p.str("PaRes") == b.pares) complete(b, s) else b.status = "DECLINED"
        return if (b.status == "DECLINED") result(b, "errorCode" to "3DS", "error" to "3-D Secure failed") else result(b, "errorCode" to "0")
    }

    private fun result(b: Bill?, vararg extra: Pair<String, String>): Map<String, String> = resultKeys.associateWith { "" } +
        (b?.let {
            mapOf("billAmount" to money(it.amount), "billCurrency" to "UAH", "billNumber" to it.orderNumber, "shopBillId" to it.id,
                "transactionId" to it.id, "cardMask" to it.cardMask, "md" to it.id, "pareq" to it.pareq, "status" to it.status,
                "actionMPI" to "$base/acs", "termUrl" to "$base/term", "token" to it.token, "lang" to "uk",
                "attribute1" to it.attributes.firstOrNull().orEmpty())
        } ?: emptyMap()) + extra

    /** The SDK's payments: card (p50_3), saved-card token (p51_2, p51_4), Google Pay (p180_1) and card authorization (p303). */
    private fun pay(method: String, id: String, p: JsonObject, s: State): Map<String, Any?> {
        if (!approves) return fail(id, 5, "Transaction declined")
        val card = when (method) {
            "p50_3", "p303" -> p.str("cardNumber").orEmpty().filter { it.isDigit() }.also { if (!luhn(it)) return fail(id, 3, "Invalid card number") }
            "p51_2", "p51_4" -> if (p.str("tokenData") in s.cardTokens) p.str("cardNumberMasked").orEmpty() else return fail(id, 4, "Unknown card token")
            else -> if (p.el("gPayToken") == null) return fail(id, 2008, "GooglePay token can not be empty.") else "444433******1111"
        }
        val b = newBill(s, p.str("billNumber").orEmpty(), p.num("billAmount") ?: 0.0, true,
            method == "p303" || p.str("preauthFlag") == "Y", card, null, (1..4).map { p.str("attribute$it") })
        return ok(id, shopBill(b))
    }

    private fun shopBill(b: Bill) = mapOf("shopBillId" to b.id, "payeeName" to "Sabotage", "verifyShopBillId" to null,
        "status" to b.status, "billAmount" to b.amount, "commission" to 0.0, "cardMask" to b.cardMask, "contractNumber" to null,
        "token" to b.token.ifEmpty { null }, "attribute1" to b.attributes.getOrNull(0), "attribute2" to b.attributes.getOrNull(1),
        "attribute3" to b.attributes.getOrNull(2), "attribute4" to b.attributes.getOrNull(3), "errorCode" to null,
        "authCode" to null, "payDate" to b.payDate, "mpiFlag" to if (b.status == "CREATED") "Y" else "N", "verifyFlag" to "N",
        "pdfUrl" to if (b.status == "CREATED") "" else "$base/receipt/${b.id}", "actionMPI" to "$base/acs", "md" to b.id,
        "pareq" to b.pareq, "termUrl" to "$base/term", "cardTypeName" to if (b.cardMask.startsWith("5")) "MasterCard" else "Visa")

    private fun page(title: String, body: String, code: Int = 200) = Reply(code,
        "<!doctype html><html><head><meta charset=\"utf-8\"><title>$title</title></head><body><h3>$title</h3>$body</body></html>",
        "text/html; charset=utf-8")

    /** The issuer's 3-D Secure page: PaReq, MD and TermUrl come in (form or query); Confirm posts MD and PaRes back to TermUrl. */
    private fun acs(r: Req, s: State): Reply {
        val b = s.bills[r.param("MD").orEmpty()]
        if (b == null || b.status != "CREATED" || r.param("PaReq") != b.pareq) return page("Невідома операція", "", 400)
        val term = r.param("TermUrl")?.takeIf { it.isNotBlank() } ?: "$base/term"
        fun form(pares: String, label: String) = "<form method=\"post\" action=\"${term.replace("\"", "&quot;")}\">" +
            "<input type=\"hidden\" name=\"MD\" value=\"${b.id}\"><input type=\"hidden\" name=\"PaRes\" value=\"$pares\">" +
            "<button type=\"submit\">$label</button></form>"
        // Confirm posts back the bill's expected PaRes without asking the cardholder for any code,
        // whereas a real 3-D Secure issuer page authenticates the cardholder before it returns a
        // PaRes.
        return page("3-D Secure", "<p>${money(b.amount)} UAH, ${b.cardMask}</p>" + form(b.pares, "Підтвердити") + form("", "Скасувати"))
    }

    /** TermUrl: checks PaRes and sends the browser back to the app: velvetec://app.fin for the SDK, the request's appUrl for the app. */
    private fun term(r: Req, s: State): Reply {
        val b = s.bills[r.param("MD").orEmpty()] ?: return page("Невідома операція", "", 400)
        val ok = b.status == "CREATED" && approves && r.param("PaRes") == b.pares
        if (ok) complete(b, s) else b.status = "DECLINED"
        val query: List<Pair<String, String>> = if (b.sdk) listOf("errorCode" to if (ok) "" else "3DS", "status" to b.status,
            "pdfUrl" to if (ok) "$base/receipt/${b.id}" else "", "token" to b.token, "errorMessage" to if (ok) "" else "3-D Secure failed")
        else listOf("errorCode" to if (ok) "0" else "3DS", "status" to b.status, "shopBillId" to b.id)
        val back = if (b.sdk) "velvetec://app.fin" else b.appUrl?.takeIf { "://" in it } ?: "$base/done"
        return Reply(302, "", "text/plain", back + (if ('?' in back) "&" else "?") + query.joinToString("&") { "${it.first}=${enc(it.second)}" })
    }
}
