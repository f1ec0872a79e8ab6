// Backend stand-in: the seed classes read from backend-seed.json, the in-memory state all APIs share, and JSON helpers.
package com.brisavel.stubs.backend

import com.google.gson.JsonElement
import com.google.gson.JsonObject
import java.util.UUID

class KeyValue(var key: String = "", var value: String = "", var parentKey: String? = null)
class IdName(var id: Int = 0, var name: String = "", var description: String = "")
class Place(var uuid: String = "", var name: String = "", var region: String = "", var city: String = "",
            var type: String = "", var courier: Boolean = false)
class Brand(var id: String = "", var name: String = "", var country: String = "", var region: String = "",
            var appellation: String = "", var agricultureType: String = "", var soilType: String = "",
            var vineyardsArea: Int = 0, var vineyardsAge: Int = 0, var grapevineAge: Int = 0, var year: Int = 0,
            var website: String = "", var description: String = "")
class Supplier(var id: String = "", var name: String = "", var minOrderAmount: Double = 0.0, var minOrderQuantity: Int = 0,
               var photo: String = "", var promocodes: Map<String, String> = emptyMap())
class Product(var id: String = "", var uuid: String = "", var article: String = "", var name: String = "",
              var brand: String = "", var supplierId: String = "", var country: String = "", var region: String = "",
              var color: String = "", var category: String = "", var sweetness: String = "", var type: String = "",
              var style: String = "", var structuralType: String = "", var grapes: List<String> = emptyList(),
              var year: Int? = null, var volume: Double = 0.75, var price: Double = 0.0, var quantity: Int = 0,
              var alcohol: Double = 0.0, var sugar: Double = 0.0, var barcode: String = "")
class DeliveryParams(var id: String = "", var price: Double = 0.0, var freeShippingUpperLimit: Double = 0.0)
class Delivery(var b2b: DeliveryParams = DeliveryParams(), var b2c: DeliveryParams = DeliveryParams(),
               var mail: DeliveryParams = DeliveryParams(), var b2cMail: DeliveryParams = DeliveryParams(), var express: Int = 0)
class Customization(var parameter: String = "", var attribute1: Int = 0, var attribute2: Int = 0)
class Branch(var ref: String = "", var city: String = "", var number: Int = 0, var address: String = "", var siteKey: Int = 0,
             var lat: Double = 0.0, var lon: Double = 0.0)
class News(var id: Long = 0, var date: Long = 0, var title: String = "", var text: String = "", var pushText: String = "",
           var isB2b: Boolean = false, var isPromote: Boolean = false, var isPublic: Boolean = true)
class License(var blocked: Int = 0, var type: Int = 0, var validFrom: String = "", var validTo: String = "")
class Company(var id: String = "", var edrpou: String = "", var name: String = "", var fullName: String = "",
              var email: String = "", var hasContract: Boolean = false, var confirmed: Boolean = false,
              var license: License? = null, var dateEndPromoTradability: String? = null, var creditLimit: Double = 0.0,
              var debt: Double = 0.0, var paymentDays: Int = 0, var contractNumber: String = "",
              var blocked: Boolean = false, var additionalEmails: MutableList<String> = mutableListOf(),
              var supplier: String = "")   // the supplier its debt is with
class Booking(var company: String = "", var product: String = "", var quantity: Int = 0, var dateTo: String = "")
class Market(var uuid: String = "", var marketName: String = "", var locationX: String = "", var locationY: String = "")
class User(var id: Int = 0, var uuid: String = "", var phone: String = "", var name: String? = null, var email: String? = null,
           var companies: MutableList<String> = mutableListOf(), var sub: String? = null, var pendingSub: String? = null,
           var socialId: String? = null)
class Push(var user: Int = 0, var id: Int = 0, var message: String = "", var group: String = "")
class Compilation(var id: Int = 0, var uuid: String = "", var name: String = "", var description: String = "",
                  var default: Boolean = false, var public: Boolean = false, var creatorId: Int = 0,
                  var groups: List<Int> = emptyList(), var products: List<String> = emptyList())

class Seed(var countries: List<KeyValue> = emptyList(), var regions: List<KeyValue> = emptyList(),
           var colors: List<KeyValue> = emptyList(), var categories: List<KeyValue> = emptyList(),
           var sweetness: List<KeyValue> = emptyList(), var types: List<String> = emptyList(),
           var styles: List<String> = emptyList(), var structuralTypes: List<IdName> = emptyList(),
           var brands: List<Brand> = emptyList(), var suppliers: List<Supplier> = emptyList(),
           var discountBarcodes: Map<String, Double> = emptyMap(), var customization: List<Customization> = emptyList(),
           var delivery: Delivery = Delivery(), var pickups: List<IdName> = emptyList(),
           var courierRegions: List<Place> = emptyList(), var courierCities: List<Place> = emptyList(),
           var kyivCity: String = "", var streets: List<Place> = emptyList(), var npBranches: List<Branch> = emptyList(),
           var news: List<News> = emptyList(), var companies: List<Company> = emptyList(),
           var bookings: List<Booking> = emptyList(), var markets: List<Market> = emptyList(),
           var users: List<User> = emptyList(), var pushMessages: List<Push> = emptyList(),
           var compilations: List<Compilation> = emptyList(), var products: List<Product> = emptyList())

/** A signed-in device: a guest (userId null, from a temp token) or a user. */
/** [type]: the token kind the app keys on, "temp" (guest), "eternal" (phone sign-in) or "social". */
class Session(var userId: Int?, val deviceId: String, val access: String, val refresh: String, val type: String) {
    val principal get() = userId?.let { "user:$it" } ?: "device:$deviceId"
}

class Position(val id: Int, val product: Product, val qty: Int, val price: Double)
class Order(val id: Int, val number: String, val groupId: String, val b2c: Boolean, val userId: Int, val companyId: String,
            val request: JsonObject, val positions: List<Position>, val amount: Double, val deliveryPrice: Double,
            var status: String, val created: Long = System.currentTimeMillis())
class History(val id: Int, var quantity: Int, val request: String)

/** A card-gateway bill; sdk tells the SDK's JSON-RPC calls from the app's own GPay call. */
class Bill(val id: String, val orderNumber: String, val amount: Double, val sdk: Boolean, val preauth: Boolean,
           val cardMask: String, val appUrl: String?, val attributes: List<String?>) {
    val pareq = UUID.randomUUID().toString()
    val pares = UUID.randomUUID().toString()
    var status = "CREATED"
    var token = ""
    var payDate: String? = null
}

class State(val seed: Seed) {
    val products = seed.products
    val companies = seed.companies
    val users = seed.users.toMutableList()
    val sessions = HashMap<String, Session>()          // by access token
    val refreshTokens = HashMap<String, Session>()     // by refresh token
    val otpCodes = HashMap<String, String>()           // phone key -> last code sent
    val subCodes = HashMap<String, String>()           // phone key -> last loyalty (sub) code sent
    val grants = HashMap<String, String>()             // one-time token -> "phone:<key>" or "social:<id>"
    val favorites = HashMap<String, LinkedHashSet<String>>()
    val history = HashMap<String, MutableList<History>>()
    val compilations = seed.compilations.toMutableList()
    val orders = mutableListOf<Order>()
    val pushes = seed.pushMessages.toMutableList()
    val pushTokens = HashMap<String, String>()         // device token -> firebase token
    val bills = HashMap<String, Bill>()
    val cardTokens = HashSet<String>()
    private var seq = 1000

    init {
        users.forEach { if (it.uuid.isEmpty()) it.uuid = uuidOf("user-${it.id}") }
        pushes.forEach { it.id = next() }
        compilations.forEach { if (it.uuid.isEmpty()) it.uuid = uuidOf("compilation-${it.id}") }
    }

    fun next() = ++seq
    fun product(id: String?) = products.firstOrNull { it.id == id || it.uuid == id }
    fun company(id: String?) = companies.firstOrNull { it.id == id }
    fun user(id: Int?) = users.firstOrNull { it.id == id }
    fun userByPhone(phone: String) = users.firstOrNull { phoneKey(it.phone) == phoneKey(phone) }
    fun brandName(id: String) = seed.brands.firstOrNull { it.id == id }?.name ?: id
    fun value(list: List<KeyValue>, key: String) = list.firstOrNull { it.key == key }?.value ?: key

    fun newSession(userId: Int?, deviceId: String, type: String = "temp"): Session {
        val s = Session(userId, deviceId, token(), token(), type)
        sessions[s.access] = s
        refreshTokens[s.refresh] = s
        return s
    }

    fun newUser(phone: String) = User((users.maxOfOrNull { it.id } ?: 0) + 1, phone = phone).also {
        it.uuid = uuidOf("user-${it.id}-$phone")
        users += it
    }

    fun notify(userId: Int, message: String, group: String) {
        pushes += Push(userId, next(), message, group)
    }

    /** A paid bill pays the unpaid orders of its order group. */
    fun markPaid(groupId: String) = orders.filter { it.groupId == groupId && it.status == "Unpaid" }.forEach {
        it.status = "new"
        notify(it.userId, "Оплату замовлення ${it.number} отримано", "b2c")
    }

    companion object {
        fun token() = UUID.randomUUID().toString().replace("-", "")
        fun uuidOf(name: String) = UUID.nameUUIDFromBytes(name.toByteArray()).toString()
        /** Phones are compared by their last 9 digits, so "+380 50 123-45-67" and "0501234567" match. */
        fun phoneKey(phone: String) = phone.filter { it.isDigit() }.takeLast(9)
    }
}

fun JsonObject.el(name: String): JsonElement? = get(name)?.takeUnless { it.isJsonNull }
fun JsonObject.str(vararg names: String): String? =
    names.firstNotNullOfOrNull { n -> el(n)?.takeIf { it.isJsonPrimitive }?.asString }
fun JsonObject.num(vararg names: String): Double? = str(*names)?.replace(',', '.')?.toDoubleOrNull()
fun JsonObject.bool(name: String): Boolean? = el(name)?.takeIf { it.isJsonPrimitive }?.asBoolean
fun JsonObject.obj(vararg names: String): JsonObject? =
    names.firstNotNullOfOrNull { n -> el(n)?.takeIf { it.isJsonObject }?.asJsonObject }
fun JsonObject.arr(vararg names: String): List<JsonElement> =
    names.firstNotNullOfOrNull { n -> el(n)?.takeIf { it.isJsonArray }?.asJsonArray?.toList() }.orEmpty()
fun JsonObject.objects(vararg names: String): List<JsonObject> = arr(*names).filter { it.isJsonObject }.map { it.asJsonObject }
fun JsonObject.strings(name: String): List<String> = arr(name).filter { it.isJsonPrimitive }.map { it.asString }
