// Backend stand-in: Nova Poshta's JSON API (NPApi) under /np, answering by the body's modelName/calledMethod.
package com.brisavel.stubs.backend

import com.google.gson.JsonObject

internal object NovaPoshtaApi {
    private val week = listOf("Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday", "Sunday")

    fun handle(r: Req, s: State): Any {
        val b = r.json
        val props = b.obj("methodProperties") ?: JsonObject()
        // Any apiKey that is not blank is accepted here, whereas Nova Poshta's API refuses a key
        // it did not issue.
        if (b.str("apiKey").isNullOrBlank()) return reply(emptyList(), "API key is empty")
        val limit = props.num("Limit")?.toInt() ?: 500
        val skip = ((props.num("Page")?.toInt() ?: 1) - 1) * limit
        return when ("${b.str("modelName")}/${b.str("calledMethod")}") {
            "Address/searchSettlements" -> {
                val found = s.seed.courierCities.filter { it.name.contains(props.str("CityName").orEmpty(), true) }
                reply(listOf(mapOf("TotalCount" to found.size, "Addresses" to found.drop(skip).take(limit).map { settlement(it, s) })))
            }
            "AddressGeneral/getWarehouses", "Address/getWarehouses" -> {
                val city = props.str("CityRef").orEmpty()
                reply(s.seed.npBranches.filter {
                    (city.isEmpty() || it.city == city) && description(it).contains(props.str("FindByString").orEmpty(), true)
                }.drop(skip).take(limit).map { warehouse(it, s) })
            }
            else -> reply(emptyList(), "Method not found")
        }
    }

    private fun reply(data: List<Any>, error: String? = null) = mapOf("success" to (error == null), "data" to data,
        "errors" to listOfNotNull(error), "warnings" to emptyList<Any>(), "info" to emptyList<Any>(),
        "messageCodes" to emptyList<Any>(), "errorCodes" to emptyList<Any>(), "warningCodes" to emptyList<Any>(),
        "infoCodes" to emptyList<Any>())

    private fun description(b: Branch) = "Відділення №${b.number}: ${b.address}"

    private fun settlement(c: Place, s: State): Map<String, Any> {
        val region = s.seed.courierRegions.firstOrNull { it.uuid == c.region }?.name.orEmpty()
        return mapOf("Present" to "м. ${c.name}, $region", "MainDescription" to c.name, "Area" to region, "Region" to "",
            "Ref" to c.uuid, "DeliveryCity" to c.uuid, "SettlementTypeCode" to "м.", "AddressDeliveryAllowed" to true,
            "StreetsAvailability" to s.seed.streets.any { it.city == c.uuid }, "ParentRegionTypes" to "область",
            "ParentRegionCode" to "обл.", "RegionTypes" to "", "RegionTypesCode" to "",
            "Warehouses" to s.seed.npBranches.count { it.city == c.uuid })
    }

    private fun warehouse(b: Branch, s: State): Map<String, Any> {
        val city = s.seed.courierCities.firstOrNull { it.uuid == b.city }?.name.orEmpty()
        fun hours(weekdays: String, sunday: String) = week.associateWith { if (it == "Sunday") sunday else weekdays }
        return mapOf("SiteKey" to b.siteKey, "Description" to description(b), "DescriptionRu" to description(b),
            "Number" to b.number.toString(), "Ref" to b.ref, "CityRef" to b.city, "CityDescription" to city,
            "CityDescriptionRu" to city, "Latitude" to b.lat.toString(), "Longitude" to b.lon.toString(), "Phone" to "",
            "TypeOfWarehouse" to "branch", "BicycleParking" to "1", "InternationalShipping" to "0", "POSTerminal" to "1",
            "PostFinance" to "1", "PlaceMaxWeightAllowed" to 30, "TotalMaxWeightAllowed" to 0,
            "Reception" to hours("08:00-20:00", "09:00-18:00"), "Delivery" to hours("09:00-18:00", "-"),
            "Schedule" to hours("08:00-20:00", "09:00-18:00"))
    }
}
