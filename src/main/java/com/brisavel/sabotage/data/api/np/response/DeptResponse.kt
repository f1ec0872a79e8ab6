/*
 * Gson model of the branch list answer: the envelope reports success and message lists, and data
 * holds one item per branch. The nested classes map the service's capitalised JSON keys through
 * SerializedName, while the envelope's names already match the JSON. The message lists are
 * List<Any>, so Gson fills them with strings, Doubles for numbers or maps for objects, as the JSON
 * holds.
 */
package com.brisavel.sabotage.data.api.np.response

import com.google.gson.annotations.SerializedName

/**
 * Answer of AddressGeneral/getWarehouses: the branches of one city, with the same envelope as
 * CitiesResponse.
 */
data class DeptResponse(
    val data: List<DeptResponseItem>,
    val errorCodes: List<Any>,
    val errors: List<Any>,
    val info: List<Any>,
    val infoCodes: List<Any>,
    val messageCodes: List<Any>,
    val success: Boolean,
    val warningCodes: List<Any>,
    val warnings: List<Any>
) {
    /**
     * One branch. Gson fills these fields by reflection without Kotlin's null checks, so a key
     * absent from the JSON leaves its non-null property null at run time; coordinates and the
     * other text fields are Strings, while the two weights and SiteKey are Ints.
     */
    data class DeptResponseItem(
        @SerializedName("BicycleParking") val bicycleParking: String,
        @SerializedName("CityDescription") val cityDescription: String,
        @SerializedName("CityDescriptionRu") val cityDescriptionRu: String,
        @SerializedName("CityRef") val cityRef: String,
        @SerializedName("Delivery") val delivery: Delivery,
        @SerializedName("Description") val description: String,
        @SerializedName("DescriptionRu") val descriptionRu: String,
        @SerializedName("InternationalShipping") val internationalShipping: String,
        @SerializedName("Latitude") val latitude: String,
        @SerializedName("Longitude") val longitude: String,
        @SerializedName("Number") val number: String,
        @SerializedName("POSTerminal") val posTerminal: String,
        @SerializedName("Phone") val phone: String,
        @SerializedName("PlaceMaxWeightAllowed") val placeMaxWeightAllowed: Int,
        @SerializedName("PostFinance") val postFinance: String,
        @SerializedName("Reception") val reception: Reception,
        @SerializedName("Ref") val ref: String,
        @SerializedName("Schedule") val schedule: Schedule,
        @SerializedName("SiteKey") val siteKey: Int,
        @SerializedName("TotalMaxWeightAllowed") val totalMaxWeightAllowed: Int,
        @SerializedName("TypeOfWarehouse") val typeOfWarehouse: String
    )

    /** Opening hours of one kind, by weekday. */
    data class Delivery(
        @SerializedName("Monday") val monday: String,
        @SerializedName("Tuesday") val tuesday: String,
        @SerializedName("Wednesday") val wednesday: String,
        @SerializedName("Thursday") val thursday: String,
        @SerializedName("Friday") val friday: String,
        @SerializedName("Saturday") val saturday: String,
        @SerializedName("Sunday") val sunday: String
    )

    /**
     * Same seven weekday strings as Delivery, read from the branch's Reception object.
     */
    data class Reception(
        @SerializedName("Monday") val monday: String,
        @SerializedName("Tuesday") val tuesday: String,
        @SerializedName("Wednesday") val wednesday: String,
        @SerializedName("Thursday") val thursday: String,
        @SerializedName("Friday") val friday: String,
        @SerializedName("Saturday") val saturday: String,
        @SerializedName("Sunday") val sunday: String
    )

    /**
     * Same weekday strings again, read from the Schedule object.
     */
    data class Schedule(
        @SerializedName("Monday") val monday: String,
        @SerializedName("Tuesday") val tuesday: String,
        @SerializedName("Wednesday") val wednesday: String,
        @SerializedName("Thursday") val thursday: String,
        @SerializedName("Friday") val friday: String,
        @SerializedName("Saturday") val saturday: String,
        @SerializedName("Sunday") val sunday: String
    )
}
