// Backend stand-in: the retail host, i.e. the customer (debt) status service (/customer) and the discount service (/discount).
package com.brisavel.stubs.backend

import com.google.gson.JsonObject
import java.util.Locale
import kotlin.math.round

internal object RetailApi {
    private class Line(val key: Int, val good: String, val qty: Int, val price: Double)

    /** Discount calls are told apart by their body (B2C carries source/onlyCashierMessages/disabledDiscounts), so any path works. */
    fun handle(r: Req, s: State): Any {
        if (r.path.lastOrNull() == "isOrdersAllowed") return customerStatus(r, s)
        if (r.method != "POST") throw HttpError(404, "No such endpoint")
        val b = r.json
        val b2c = r.path.any { it.contains("b2c", true) } ||
            listOf("source", "onlyCashierMessages", "disabledDiscounts", "saleChannel", "productsParts").any { b.has(it) }
        return if (b2c) b2cDiscounts(b, s) else discounts(b, s)
    }

    private fun customerStatus(r: Req, s: State): Any {
        if (r.header("Authorization")?.startsWith("Basic ") != true) throw HttpError(401, "Basic authorization required")
        val c = s.company(r.q("UUID"))
        val amount = r.q("orderAmount")?.toDoubleOrNull() ?: 0.0
        val refusal = when {
            c == null -> "Unknown customer"
            c.blocked -> "Orders are blocked for this customer"
            r.q("paymentTerms") == "1" && c.debt + amount > c.creditLimit -> "Credit limit exceeded"
            else -> null
        }
        val active = s.orders.count { it.companyId == c?.id && it.status != "done" && it.status != "cancelled" }
        return mapOf("success" to (c != null), "errorMessage" to refusal.orEmpty(),
            "data" to mapOf("isOrdersAllowed" to (refusal == null), "contractNumber" to c?.contractNumber.orEmpty(),
                "paymentDays" to (c?.paymentDays ?: 0).toString(), "activeOrders" to active.toString(), "supplier" to c?.supplier.orEmpty(),
                "amount" to String.format(Locale.ROOT, "%.2f", c?.debt ?: 0.0)))
    }

    private fun lines(b: JsonObject) = b.objects("items", "productsParts").mapIndexed { i, it ->
        Line(it.num("key", "number")?.toInt() ?: (i + 1), it.str("good", "uid", "productId").orEmpty(),
            it.num("quantity", "count")?.toInt() ?: 0, it.num("price") ?: 0.0)
    }

    private fun money(v: Double) = round(v * 100) / 100

    private fun item(i: Int, l: Line, percent: Double): Map<String, Any> {
        val gross = l.qty * l.price
        val off = money(gross * percent / 100)
        return mapOf("number" to i + 1, "key" to l.key, "good" to l.good, "characteristic" to "", "unit" to "пл.",
            "unitQuantity" to 1, "gift" to false, "quantity" to l.qty, "price" to l.price, "amount" to money(gross - off),
            "discountAmount" to off, "discountPercent" to percent)
    }

    /** B2B: the supplier barcodes in the request (managed, by payment and licence) add up to the percentage off every line. */
    private fun discounts(b: JsonObject, s: State): Any {
        val barcodes = b.strings("managedDiscountBarcodes") + b.strings("barcode") + b.strings("positionalDiscountBarcodes")
        val percent = barcodes.sumOf { s.seed.discountBarcodes[it] ?: 0.0 }.coerceAtMost(50.0)
        val items = lines(b).mapIndexed { i, l ->
            item(i, l, percent).let { it + ("VATamount" to money((it["amount"] as Double) / 6)) }
        }
        return mapOf("data" to mapOf("items" to items, "success" to true), "hasErrors" to false)
    }

    /** B2C: the bottle-count tier of `customization` (attribute1 bottles give attribute2 %) applies to the whole cart. */
    private fun b2cDiscounts(b: JsonObject, s: State): Any {
        val lines = lines(b)
        val bottles = lines.sumOf { it.qty }
        val tier = s.seed.customization.filter { bottles >= it.attribute1 }.maxByOrNull { it.attribute1 }
            ?.takeUnless { "bottles-${it.attribute1}" in b.strings("disabledDiscounts") }
        val percent = tier?.attribute2?.toDouble() ?: 0.0
        val items = lines.mapIndexed { i, l ->
            item(i, l, percent).let { it + ("taxAmount" to money((it["amount"] as Double) / 6)) }
        }
        val total = money(items.sumOf { it["discountAmount"] as Double })
        val applied = if (tier == null || total == 0.0) emptyList() else listOf(mapOf("key" to 1, "amount" to total,
            "discount" to "bottles-${tier.attribute1}", "descr" to "Знижка ${tier.attribute2}% від ${tier.attribute1} пляшок"))
        return mapOf("data" to mapOf("items" to items, "discounts" to applied), "success" to true)
    }
}
