// Backend stand-in: the shop API (SabotageApi) under /shop and the token-refresh host under /token.
package com.brisavel.stubs.backend

import com.google.gson.JsonObject
import java.util.Random
import java.util.UUID
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.floor

internal object ShopApi {
    private val random = Random()
    private val open = setOf("auth/token/temp", "auth/token/otp", "auth/token/social", "auth/v2/otp/send",
        "auth/otp/validate", "auth/social/validate", "auth/token/refresh")

    fun handleTokenHost(r: Req, s: State): Any =
        r.on("POST", "auth/token/refresh")?.let { refresh(r, s) } ?: throw HttpError(404, "No such endpoint")

    fun handle(r: Req, s: State): Any? {
        val route = r.path.joinToString("/")
        if (r.method == "POST" && route in open) return auth(route, r, s)
        // a device's push token is signed off by the device's id: the app sends it while it clears its own token
        if (r.method == "POST" && route == "auth/user/logout") return mapOf("code" to "OK").also { s.pushTokens.remove(r.q("deviceToken")) }
        val session = s.sessions[r.header("Authorization")?.substringAfterLast(' ')]
            ?: throw HttpError(403, "Access token missing or expired")
        return Shop(r, s, session).route()
    }

    private fun auth(route: String, r: Req, s: State): Any {
        val b = r.json
        val caller = s.sessions[r.header("Authorization")?.substringAfterLast(' ')]
        return when (route) {
            "auth/token/temp" -> token(s.newSession(null, b.str("deviceId").orEmpty()))
            "auth/v2/otp/send" -> {
                val phone = b.str("phone").orEmpty()
                if (State.phoneKey(phone).length < 9) throw HttpError(400, "Invalid phone number")
                val code = (1000 + random.nextInt(9000)).toString()
                s.otpCodes[State.phoneKey(phone)] = code
                // A new phone gets its code back and validates at once; a known user types the SMS code.
                val registered = s.userByPhone(phone)?.name != null
                mapOf("code" to if (registered) "" else code, "registered" to registered)
            }
            "auth/otp/validate" -> {
                val phone = b.str("phone").orEmpty()
                val sent = s.otpCodes[State.phoneKey(phone)]
                if (sent == null || sent != b.str("code")?.trim()) throw HttpError(400, "Wrong code")
                mapOf("token" to grant(s, "phone:$phone"), "registered" to (s.userByPhone(phone)?.name != null))
            }
            "auth/token/otp" -> {
                val grant = s.grants[grantToken(b)] ?: throw HttpError(400, "Unknown token")
                token(s.newSession(userFor(grant, s).id, caller?.deviceId.orEmpty(), "eternal"))
            }
            "auth/social/validate" -> {
                val id = b.str("socialId") ?: throw HttpError(400, "socialId missing")
                mapOf("token" to grant(s, "social:$id"), "registered" to s.users.any { it.socialId == id && it.name != null })
            }
            "auth/token/social" -> token(s.newSession(userFor("social:${b.str("socialId")}", s).id, b.str("deviceId").orEmpty(), "social"))
            else -> refresh(r, s)
        }
    }

    private fun refresh(r: Req, s: State): Any {
        if (BackendStandIn.refuseNextRefresh) {
            BackendStandIn.refuseNextRefresh = false
            throw HttpError(401, "Refresh refused")
        }
        val old = s.refreshTokens.remove(grantToken(r.json)) ?: throw HttpError(401, "Unknown refresh token")
        s.sessions.remove(old.access)
        return token(s.newSession(old.userId, old.deviceId, old.type))
    }

    /** The one string of a token body, whatever its key. */
    private fun grantToken(b: JsonObject) = b.str("token")
        ?: b.entrySet().firstOrNull { it.value.isJsonPrimitive }?.value?.asString.orEmpty()

    private fun grant(s: State, subject: String) = State.token().also { s.grants[it] = subject }

    private fun userFor(grant: String, s: State): User {
        val (kind, id) = grant.split(':', limit = 2)
        return if (kind == "phone") s.userByPhone(id) ?: s.newUser(id)
        else s.users.firstOrNull { it.socialId == id } ?: s.newUser("").also { it.socialId = id }
    }

    private fun token(t: Session) = mapOf("accessToken" to t.access, "refreshToken" to t.refresh,
        "expirationDate" to System.currentTimeMillis() + 3_600_000, "tokenType" to t.type, "type" to "Bearer")
}

private class Shop(val r: Req, val s: State, val session: Session) {
    val user = s.user(session.userId)
    val me get() = user ?: throw HttpError(400, "Sign in first")
    val favs get() = s.favorites.getOrPut(session.principal) { LinkedHashSet() }

    fun route(): Any? {
        // products and catalog
        r.on("POST", "product/multisupplier")?.let { return page(filtered()).map(::product) }
        r.on("POST", "product/pages/multisupplier")?.let { return mapOf("count" to filtered().size) }
        r.on("GET", "product")?.let { return r.qList("ids").mapNotNull { s.product(it) }.map(::product) }
        r.on("GET", "product/data/edge")?.let { return edges() }
        r.on("GET", "product/barcode/*")?.let { (code) ->
            return product(s.products.firstOrNull { it.barcode == code } ?: notFound("barcode $code"))
        }
        r.on("GET", "product/*")?.let { (id) -> return product(s.product(id) ?: notFound("product $id")) }
        r.on("GET", "catalog/brands")?.let { return s.seed.brands.map { mapOf("id" to it.id, "name" to it.name) } }
        r.on("GET", "catalog/brands/*")?.let { (id) -> return brand(id) }
        r.on("GET", "catalog/volumes")?.let { return s.products.map { it.volume }.distinct().sorted() }
        r.on("GET", "catalog/country")?.let { return s.seed.countries.map(::kv) }
        r.on("GET", "catalog/region")?.let { return s.seed.regions.map(::kv) }
        r.on("GET", "catalog/sweetness")?.let { return s.seed.sweetness.map(::kv) }
        r.on("GET", "catalog/category")?.let { return s.seed.categories.map(::kv) }
        r.on("GET", "catalog/color")?.let { return s.seed.colors.map(::kv) }
        r.on("GET", "catalog/types")?.let { return s.seed.types }
        r.on("GET", "catalog/styles")?.let { return s.seed.styles }
        r.on("GET", "catalog/structural-types")?.let { return s.seed.structuralTypes.map { mapOf("id" to it.id, "name" to it.name) } }
        r.on("GET", "catalog/varietal-composition")?.let {
            return s.products.flatMap { it.grapes }.distinct().sorted().map { mapOf("name" to it) }
        }
        r.on("GET", "catalog/suppliers")?.let {
            return s.seed.suppliers.map {
                mapOf("id" to it.id, "name" to it.name, "minOrderAmount" to it.minOrderAmount, "photo" to it.photo,
                    "minOrderQuantity" to it.minOrderQuantity, "promocodes" to it.promocodes + ("supplierId" to it.id))
            }
        }
        r.on("GET", "customization")?.let { return s.seed.customization }
        // favourites
        r.on("POST", "favorite/*")?.let { (id) -> favs += (s.product(id) ?: notFound("product $id")).id; return count() }
        r.on("DELETE", "favorite/*")?.let { (id) -> favs -= s.product(id)?.id ?: id; return count() }
        r.on("DELETE", "favorite")?.let { favs.clear(); return count() }
        r.on("GET", "favorite")?.let { return favs.mapNotNull { s.product(it) }.map(::product) }
        r.on("GET", "favorite/count")?.let { return count() }
        // orders and delivery
        val d = s.seed.delivery
        r.on("GET", "order")?.let { return myOrders(false).map(::order) }
        r.on("GET", "order/b2c")?.let { return myOrders(true).map(::order) }
        r.on("GET", "order/delivery")?.let { return d.b2b }
        r.on("GET", "order/b2c/delivery")?.let { return d.b2c }
        r.on("GET", "order/mail/delivery")?.let { return d.mail }
        r.on("GET", "order/b2c/mail/delivery")?.let { return d.b2cMail }
        r.on("GET", "order/express-delivery")?.let { return mapOf("price" to d.express) }
        r.on("GET", "order/b2c/details/*")?.let { (g) -> return myOrders(true).filter { it.groupId == g }.map(::order) }
        r.on("GET", "order/b2c/*/items")?.let { (id) -> return myOrder(id).positions.map(::item) }
        r.on("GET", "order/*/items")?.let { (id) -> return myOrder(id).positions.map(::item) }
        r.on("GET", "order/b2c/*")?.let { (id) -> return order(myOrder(id)) }
        r.on("POST", "order")?.let { createOrders(listOf(r.json), false); return null }
        r.on("POST", "order/batch")?.let { createOrders(r.json.objects("orders"), false); return null }
        r.on("POST", "order/b2c/batch")?.let { return createOrders(r.json.objects("orders"), true).map(::order) }
        r.on("DELETE", "order/delete")?.let { deleteOrders(r.qList("ids")); return null }
        r.on("GET", "delivery/pickup")?.let { return s.seed.pickups.map { mapOf("id" to it.id, "description" to it.description) } }
        r.on("GET", "delivery/region")?.let { return s.seed.courierRegions.map { mapOf("name" to it.name, "uuid" to it.uuid) } }
        r.on("GET", "delivery/city")?.let {
            val region = r.q("regionUuid").orEmpty()
            return cities { region.isEmpty() || it.region == region }
        }
        r.on("GET", "delivery/city/courier-delivery")?.let { return cities { it.courier } }
        r.on("GET", "delivery/street")?.let { return streets(r.q("cityUuid").orEmpty()) }
        r.on("GET", "delivery/street/kyiv")?.let { return streets(s.seed.kyivCity) }
        // companies (B2B)
        r.on("POST", "company/connect")?.let { return connect() }
        r.on("POST", "company/booking/*")?.let { (id) ->
            return s.seed.bookings.filter { it.company == id }.mapNotNull { b ->
                s.product(b.product)?.let { mapOf("customerId" to b.company, "dateTo" to b.dateTo, "quantity" to b.quantity, "winePreview" to product(it)) }
            }
        }
        r.on("POST", "company/*/additional-email")?.let { (id) ->
            val c = myCompany(id)
            val mail = email(r.q("value"))
            if (mail !in c.additionalEmails) c.additionalEmails += mail
            return null
        }
        r.on("DELETE", "company/*/additional-email")?.let { (id) -> myCompany(id).additionalEmails.remove(r.q("value")); return null }
        r.on("PUT", "company/*/email")?.let { (id) -> return myCompany(id).email }
        r.on("DELETE", "company/*")?.let { (id) -> me.companies.remove(myCompany(id).id); return null }
        r.on("GET", "company/list")?.let { return s.seed.markets }
        // user, push and news
        r.on("GET", "auth/user/principal")?.let { return userInfo(user) }
        // a shopper stores no business company, so its principal lists none
        r.on("GET", "auth/b2c/user/principal")?.let { return userInfo(user) + ("companies" to emptyList<Any>()) }
        r.on("POST", "auth/user/registration")?.let { return register() }
        r.on("POST", "auth/user/get-sub")?.let { return getSub() }
        r.on("POST", "auth/user/sub-send-code")?.let {
            val key = State.phoneKey(r.q("phone").orEmpty())
            if (key.length < 9) throw HttpError(400, "Invalid phone number")
            s.subCodes[key] = (100000 + Random().nextInt(900000)).toString()
            return null
        }
        r.on("POST", "auth/user/confirm-sub")?.let {
            val sub = r.q("sub").orEmpty()
            val u = s.users.firstOrNull { it.pendingSub == sub || it.sub == sub } ?: throw HttpError(400, "Unknown sub")
            if (s.subCodes[State.phoneKey(u.phone)] != r.q("code")?.trim()) throw HttpError(400, "Wrong code")
            u.sub = sub
            u.pendingSub = null
            return null
        }
        r.on("POST", "auth/user/push")?.let {
            s.pushTokens[r.json.str("deviceToken").orEmpty()] = r.json.str("firebaseToken") ?: throw HttpError(400, "No token")
            return null
        }
        r.on("GET", "notification")?.let {
            return s.pushes.filter { it.user == user?.id }.reversed().map { mapOf("id" to it.id, "message" to it.message, "group" to it.group) }
        }
        r.on("DELETE", "user")?.let {
            val u = me
            s.users.remove(u)
            s.sessions.values.removeAll { it.userId == u.id }
            s.refreshTokens.values.removeAll { it.userId == u.id }
            s.favorites.remove(session.principal)
            return emptyMap<String, Any>()
        }
        r.on("POST", "b2c/email/add")?.let { me.email = email(r.json.str("email")); return null }
        r.on("GET", "news")?.let { return news() }
        r.on("GET", "news/*")?.let { (id) -> return s.seed.news.firstOrNull { it.id.toString() == id } ?: notFound("news $id") }
        // search history
        r.on("GET", "request/history/*")?.let { (v) -> return history(historyOf(v)) }
        r.on("POST", "request/history/create")?.let { return addHistory() }
        r.on("DELETE", "request/history/delete/*")?.let { (id) ->
            val list = s.history.filterKeys { it.startsWith(session.principal + "/") }.values
                .firstOrNull { l -> l.any { it.id.toString() == id } } ?: notFound("history $id")
            list.removeAll { it.id.toString() == id }
            return history(list)
        }
        // compilations
        r.on("GET", "compilation/user/*")?.let { (group) -> return compilations(group) }
        r.on("POST", "compilation/create")?.let { return saveCompilation(null) }
        r.on("GET", "compilation/share/*")?.let { (uuid) ->
            return compilation(s.compilations.firstOrNull { it.uuid == uuid } ?: notFound("compilation $uuid"))
        }
        r.on("GET", "compilation/*")?.let { (id) -> return compilation(compilationById(id)) }
        r.on("POST", "compilation/edit/*")?.let { (id) -> return saveCompilation(ownCompilation(id)) }
        r.on("POST", "compilation/delete/*")?.let { (id) ->
            val c = ownCompilation(id)
            if (c.default) throw HttpError(400, "A default compilation can't be deleted")
            s.compilations.remove(c)
            return null
        }
        throw HttpError(404, "No such endpoint: ${r.method} ${r.path.joinToString("/")}")
    }

    fun notFound(what: String): Nothing = throw HttpError(404, "Not found: $what")

    fun email(v: String?) = v?.trim()?.takeIf { Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(it) }
        ?: throw HttpError(400, "Invalid e-mail")

    fun kv(k: KeyValue) = mapOf("key" to k.key, "value" to k.value, "parentKey" to k.parentKey)

    fun count() = mapOf("count" to favs.size)

    fun product(p: Product): Map<String, Any?> {
        val brand = s.seed.brands.firstOrNull { it.id == p.brand }
        val facts = listOf(p.type, s.value(s.seed.colors, p.color), s.value(s.seed.sweetness, p.sweetness)).joinToString(", ")
        return mapOf("id" to p.id, "uuid" to p.uuid, "article" to p.article, "name" to p.name, "transcription" to p.name,
            "brand" to p.brand, "supplierId" to p.supplierId, "country" to p.country, "region" to p.region,
            "color" to p.color, "category" to p.category, "sweetness" to p.sweetness, "type" to p.type, "style" to p.style,
            "structuralType" to p.structuralType, "grapeSort" to p.grapes.joinToString(", "),
            "composition" to p.grapes.joinToString(", "), "farming" to brand?.agricultureType,
            "description" to "$facts. ${brand?.description.orEmpty()}".trim(), "year" to p.year, "vintage" to (p.year != null),
            "volume" to p.volume, "price" to p.price, "quantity" to p.quantity, "uom" to "пл.", "image" to "",
            "alcohol" to p.alcohol, "sugar" to p.sugar, "barcode" to p.barcode, "favorite" to (p.id in favs), "visible" to true)
    }

    /** The products the request's filter body, search and sort order select. */
    fun filtered(): List<Product> {
        val f = r.json
        val words = r.q("search").orEmpty().lowercase().split(' ').filter { it.isNotBlank() }
        val list = s.products.filter { p ->
            val text = listOf(p.name, p.article, p.barcode, s.brandName(p.brand), s.value(s.seed.countries, p.country),
                s.value(s.seed.regions, p.region), p.grapes.joinToString(" ")).joinToString(" ").lowercase()
            matches(p, f) && words.all { it in text }
        }
        return when (r.q("order")) {
            "NAME_ASC" -> list.sortedBy { it.name.lowercase() }
            "PRICE_ASC" -> list.sortedBy { it.price }
            "PRICE_DESC" -> list.sortedByDescending { it.price }
            "QUANTITY_ASC" -> list.sortedBy { it.quantity }
            "QUANTITY_DESC" -> list.sortedByDescending { it.quantity }
            else -> list
        }
    }

    fun matches(p: Product, f: JsonObject): Boolean {
        fun within(name: String, v: Double) = f.obj(name)?.let { v >= (it.num("from") ?: v) && v <= (it.num("to") ?: v) } ?: true
        fun among(name: String, vararg values: String) = f.strings(name).let { it.isEmpty() || values.any { v -> v in it } }
        val year = f.obj("year")
        return among("brands", p.brand, s.brandName(p.brand)) && among("countries", p.country) && among("regions", p.region) &&
            among("colors", p.color) && among("types", p.type) && among("styles", p.style) && among("suppliers", p.supplierId) &&
            among("structuralTypes", p.structuralType) && among("varietalCompositions", *p.grapes.toTypedArray()) &&
            f.arr("volumes").let { v -> v.isEmpty() || v.any { abs(it.asDouble - p.volume) < 0.001 } } &&
            within("price", p.price) && within("alcohol", p.alcohol) && within("sugar", p.sugar) &&
            (year == null || p.year?.let { within("year", it.toDouble()) } ?: ((year.num("from") ?: 0.0) <= 1970))
    }

    fun <T> page(list: List<T>): List<T> {
        val size = r.q("size")?.toIntOrNull() ?: 20
        return list.drop((r.q("page")?.toIntOrNull() ?: 0) * size).take(size)
    }

    fun edges(): Map<String, Any> {
        fun edge(name: String, values: List<Double>, step: Double) = mapOf("name" to name, "step" to step,
            "min" to floor(values.minOf { it } / step) * step, "max" to ceil(values.maxOf { it } / step) * step)
        return mapOf("alcoholEdgeDto" to edge("alcohol", s.products.map { it.alcohol }, 0.5),
            "priceEdgeDto" to edge("price", s.products.map { it.price }, 10.0),
            "sugarEdgeDto" to edge("sugar", s.products.map { it.sugar }, 1.0))
    }

    fun brand(id: String): Map<String, Any?> {
        val b = s.seed.brands.firstOrNull { it.id == id || it.name == id } ?: notFound("brand $id")
        val positions = s.products.filter { it.brand == b.id }
        return mapOf("id" to b.id, "name" to b.name, "country" to b.country, "region" to b.region, "appellation" to b.appellation,
            "agricultureType" to b.agricultureType, "soilType" to b.soilType, "description" to b.description,
            "website" to b.website, "year" to b.year, "vineyardsAge" to b.vineyardsAge, "vineyardsArea" to b.vineyardsArea,
            "grapevineAge" to b.grapevineAge, "image" to "", "volume" to positions.sumOf { it.quantity },
            "positions" to positions.map(::product))
    }

    fun cities(keep: (Place) -> Boolean) = s.seed.courierCities
        .filter { keep(it) && it.name.contains(r.q("search").orEmpty(), true) }
        .map { mapOf("name" to it.name, "region" to it.region, "uuid" to it.uuid) }

    fun streets(city: String) = s.seed.streets.filter { it.city == city && it.name.contains(r.q("search").orEmpty(), true) }
        .map { mapOf("city" to it.city, "name" to it.name, "type" to it.type, "uuid" to it.uuid) }

    fun myOrders(b2c: Boolean) = s.orders.filter {
        it.b2c == b2c && if (b2c) it.userId == user?.id else user?.companies?.contains(it.companyId) == true
    }.reversed()

    fun myOrder(id: String) = (myOrders(true) + myOrders(false)).firstOrNull { it.id.toString() == id } ?: notFound("order $id")

    /** Creates one order per request (one batch = one order group); a refused batch changes nothing. */
    fun createOrders(requests: List<JsonObject>, b2c: Boolean): List<Order> {
        val u = me
        if (requests.isEmpty()) throw HttpError(400, "No orders in the request")
        val lines = requests.map { o ->
            if (!b2c && o.str("companyId") !in u.companies) throw HttpError(400, "Not a company of this user")
            // the app sends delivery as a position without a product; deliveryPrice charges it
            o.objects("positions").filter { !it.str("itemId").isNullOrEmpty() }.ifEmpty { throw HttpError(400, "An order has no positions") }.map { p ->
                val product = s.product(p.str("itemId")) ?: s.product(p.str("itemUuid"))
                    ?: throw HttpError(400, "Unknown product ${p.str("itemId")}")
                val qty = p.num("qty")?.toInt() ?: 0
                if (qty <= 0) throw HttpError(400, "Quantity must be positive")
                Position(s.next(), product, qty, p.num("price") ?: product.price)
            }
        }
        lines.flatten().groupBy { it.product }.forEach { (p, ps) ->
            if (ps.sumOf { it.qty } > p.quantity) throw HttpError(400, "Only ${p.quantity} of ${p.name} left")
        }
        val group = UUID.randomUUID().toString()
        return requests.zip(lines).map { (o, positions) ->
            val sum = positions.sumOf { it.qty * it.price }
            positions.forEach { it.product.quantity -= it.qty }
            val prepayment = o.bool("prepayment") ?: false
            val company = s.company(o.str("companyId"))
            val status = when {
                b2c -> "Unpaid"   // a shopper pays online after the order is placed
                company != null && !prepayment && (company.blocked || company.debt + sum > company.creditLimit) -> "CreditControl"
                else -> "new"
            }
            if (company != null && !b2c && !prepayment) company.debt += sum
            val delivery = deliveryPrice(o, sum, b2c)
            val id = s.next()
            Order(id, "SB-%06d".format(id), group, b2c, u.id, if (b2c) "" else company?.id.orEmpty(), o, positions,
                sum + delivery, delivery, status).also {
                s.orders += it
                s.notify(u.id, "Замовлення ${it.number} прийнято", if (b2c) "b2c" else "b2b")
            }
        }
    }

    fun deliveryPrice(o: JsonObject, sum: Double, b2c: Boolean): Double {
        val d = s.seed.delivery
        val params = when (o.str("deliveryType")) {
            "PICKUP" -> return 0.0
            "NP_DEPT", "NP_DELIVERY" -> if (b2c) d.b2cMail else d.mail
            else -> if (b2c) d.b2c else d.b2b
        }
        return (if (sum >= params.freeShippingUpperLimit) 0.0 else params.price) +
            (if (o.bool("expressDelivery") == true) d.express else 0)
    }

    fun deleteOrders(ids: List<String>) = ids.map { myOrder(it) }.forEach { o ->
        s.orders.remove(o)
        if (o.status != "done") o.positions.forEach { it.product.quantity += it.qty }
    }

    fun order(o: Order): Map<String, Any?> {
        val q = o.request
        val info = mapOf("commentary" to q.str("commentary").orEmpty(), "firstName" to q.str("firstName").orEmpty(),
            "lastName" to q.str("lastName").orEmpty(), "phone" to q.str("phoneNumber").orEmpty())
        return info + mapOf("id" to o.id, "number" to o.number, "orderGroupId" to o.groupId,
            "erpUuid" to State.uuidOf("erp-${o.id}"), "amount" to o.amount, "created" to o.created, "status" to o.status,
            "supplierId" to q.str("supplierId").orEmpty(), "prepayment" to (q.bool("prepayment") ?: false),
            "deliveryType" to q.str("deliveryType"), "displayableDelivery" to displayable(q),
            "deliveryInfo" to q.obj("address")?.let {
                mapOf("building" to it.str("buildingNumber"), "cityId" to it.str("cityId"), "flat" to it.num("flat")?.toInt(),
                    "price" to o.deliveryPrice, "regionId" to it.str("regionId"), "streetId" to it.str("streetId"))
            },
            "npDeptDeliveryInfo" to q.obj("npDept")?.let {
                mapOf("cityName" to it.str("cityName"), "deptName" to it.str("name"), "siteKey" to it.num("siteKey")?.toInt())
            },
            "pickupAddressId" to q.num("pickupAddressId")?.toInt(),
            "receivingTime" to q.obj("receivingTime")?.let { mapOf("date" to it.num("date")?.toLong(), "from" to it.str("from"), "to" to it.str("to")) },
            "orderInfo" to info, "companyId" to o.companyId, "companyName" to s.company(o.companyId)?.name.orEmpty(),
            "creatorId" to o.userId, "creatorName" to s.user(o.userId)?.name.orEmpty(), "b2c" to o.b2c,
            "isOfflineOrder" to false, "visibility" to true, "items" to o.positions.map(::item))
    }

    fun item(p: Position) = mapOf("id" to p.id, "itemId" to p.product.id, "uuid" to p.product.uuid, "name" to p.product.name,
        "article" to p.product.article, "brand" to p.product.brand, "country" to p.product.country,
        "farming" to s.seed.brands.firstOrNull { it.id == p.product.brand }?.agricultureType,
        "grapeSort" to p.product.grapes.joinToString(", "), "favorite" to (p.product.id in favs), "imageUrl" to "",
        "price" to p.price, "qty" to p.qty, "amount" to p.qty * p.price, "stock" to p.product.quantity,
        "visible" to true, "visibleB2c" to true)

    fun displayable(q: JsonObject): String = when (q.str("deliveryType")) {
        "PICKUP" -> s.seed.pickups.firstOrNull { it.id == q.num("pickupAddressId")?.toInt() }?.description
        "NP_DEPT" -> q.obj("npDept")?.let { "${it.str("cityName")}, ${it.str("name")}" }
        else -> q.obj("address")?.let { a ->
            listOfNotNull(s.seed.courierCities.firstOrNull { it.uuid == a.str("cityId") }?.name,
                s.seed.streets.firstOrNull { it.uuid == a.str("streetId") }?.let { "${it.type} ${it.name}" },
                a.str("buildingNumber"), a.num("flat")?.let { "кв. ${it.toInt()}" }).joinToString(", ")
        }
    }.orEmpty()

    fun company(c: Company) = mapOf("id" to c.id, "edrpou" to c.edrpou, "name" to c.name, "fullName" to c.fullName,
        "email" to c.email, "additionalEmails" to c.additionalEmails, "confirmed" to c.confirmed, "hasContract" to c.hasContract,
        "dateEndPromoTradability" to c.dateEndPromoTradability, "license" to c.license)

    fun myCompany(id: String) = s.company(id)?.takeIf { it.id in me.companies } ?: notFound("company $id")

    fun connect(): Map<String, Any?> {
        val code = r.json.str("edrpou")?.trim().orEmpty()
        val c = s.companies.firstOrNull { it.edrpou == code } ?: throw HttpError(404, "No company with code $code")
        val mail = email(r.json.str("email"))
        if (c.id !in me.companies) me.companies += c.id
        if (!mail.equals(c.email, true) && mail !in c.additionalEmails) c.additionalEmails += mail
        return company(c)
    }

    fun userInfo(u: User?) = mapOf("id" to (u?.id ?: 0), "uuid" to u?.uuid, "name" to u?.name, "phone" to u?.phone,
        "email" to u?.email, "sub" to u?.sub, "companies" to u?.companies.orEmpty().mapNotNull { s.company(it) }.map(::company))

    /** Registration names the user of the one-time token and binds the device's sessions (its guest token too) to it. */
    fun register(): Map<String, Any?> {
        val b = r.json
        val u = s.grants[b.str("token").orEmpty()]?.let { grant ->
            val (kind, id) = grant.split(':', limit = 2)
            if (kind == "phone") s.userByPhone(id) ?: s.newUser(id)
            else s.users.firstOrNull { it.socialId == id } ?: s.newUser("").also { it.socialId = id }
        } ?: user ?: throw HttpError(400, "Unknown registration token")
        u.name = b.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "Name is required")
        r.q("email")?.takeIf { it.isNotBlank() }?.let { u.email = email(it) }
        r.q("socialId")?.takeIf { it.isNotBlank() }?.let { u.socialId = it }
        val device = r.q("deviceId").orEmpty()
        (s.sessions.values + s.refreshTokens.values).filter { it === session || device.isNotEmpty() && it.deviceId == device }
            .forEach { it.userId = u.id }
        s.notify(u.id, "Вітаємо, ${u.name}!", "all")
        return userInfo(u)
    }

    fun getSub(): Map<String, Any?> {
        val u = me
        u.sub?.let { return mapOf("sub" to it, "phoneVerified" to true) }
        val pending = u.pendingSub ?: UUID.randomUUID().toString().also { u.pendingSub = it }
        return mapOf("sub" to pending, "phoneVerified" to false)
    }

    fun news(): Map<String, Any> {
        val b2b = user?.companies?.isNotEmpty() == true
        val list = s.seed.news.filter {
            when (r.q("category")?.lowercase()) {
                "b2b" -> it.isB2b && (it.isPublic || b2b)
                "b2c" -> !it.isB2b && it.isPublic
                else -> it.isPublic
            }
        }.sortedByDescending { it.date }
        return mapOf("count" to list.size, "newsList" to page(list))
    }

    fun historyOf(version: String) = s.history.getOrPut("${session.principal}/$version") { mutableListOf() }

    fun history(list: List<History>) = list.map { mapOf("id" to it.id, "quantity" to it.quantity, "request" to it.request) }

    /** A repeated search moves to the top and counts up; ten are kept. */
    fun addHistory(): Any {
        val text = r.json.str("request")?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "Empty request")
        val list = historyOf(r.json.str("version") ?: "b2c")
        val entry = list.firstOrNull { it.request.equals(text, true) }?.also { it.quantity++; list.remove(it) }
            ?: History(s.next(), 1, text)
        list.add(0, entry)
        while (list.size > 10) list.removeAt(list.lastIndex)
        return history(list)
    }

    fun compilations(group: String) = s.compilations.filter { c ->
        when (group) {
            "personal" -> user != null && c.creatorId == user.id
            "default" -> c.default
            "proposed" -> !c.default && c.creatorId != user?.id && (c.public || user?.id in c.groups)
            else -> false
        }
    }.map(::compilation)

    fun compilation(c: Compilation) = mapOf("id" to c.id, "uuid" to c.uuid, "name" to c.name, "description" to c.description,
        "default" to c.default, "isPublic" to c.public, "public" to c.public, "creatorId" to c.creatorId,
        "removable" to (user != null && c.creatorId == user.id), "userGroups" to c.groups.map { mapOf("sommelierId" to it) },
        "sortedProductList" to c.products.mapNotNull { s.product(it) }.map(::product))

    fun compilationById(id: String) = s.compilations.firstOrNull { it.id.toString() == id } ?: notFound("compilation $id")

    fun ownCompilation(id: String) = compilationById(id).also {
        if (it.creatorId != me.id) throw HttpError(400, "Only the author can change this compilation")
    }

    /** Creates ([c] null) or rewrites a compilation; the products keep the order of their sortedNumber. */
    fun saveCompilation(c: Compilation?): Map<String, Any?> {
        val b = r.json
        val name = b.str("name")?.trim()?.takeIf { it.isNotEmpty() } ?: throw HttpError(400, "Name is required")
        val target = c ?: Compilation(s.next(), creatorId = me.id).also {
            it.uuid = UUID.randomUUID().toString()
            s.compilations += it
        }
        target.name = name
        target.description = b.str("description").orEmpty()
        target.public = b.bool("public") ?: false
        target.groups = b.objects("groups").mapNotNull { it.num("sommelierId")?.toInt() }
        target.products = b.objects("sortedProductList").sortedBy { it.num("sortedNumber") ?: 0.0 }
            .mapNotNull { s.product(it.str("productId"))?.id }.distinct()
        return compilation(target)
    }
}
