/*
 * Models a response as a success flag, lists of untyped messages and codes, and data items that
 * each pair an address list with a total count.
 */
package com.brisavel.sabotage.data.api.np.response

/**
 * The message and code lists are typed Any, so their elements have no compile-time type.
 */
data class CitiesResponse(
    val data: List<CitiesResponseItem>,
    val errorCodes: List<Any>,
    val errors: List<Any>,
    val info: List<Any>,
    val infoCodes: List<Any>,
    val messageCodes: List<Any>,
    val success: Boolean,
    val warningCodes: List<Any>,
    val warnings: List<Any>
){
    /**
     * Addresses is a var, so the list can be replaced after construction while TotalCount stays
     * fixed.
     */
    data class CitiesResponseItem(
        var Addresses: List<Addresse>,
        val TotalCount: Int
    )

    /**
     * Every field is non-null, so each one must be supplied when an instance is built.
     */
    data class Addresse(
        val AddressDeliveryAllowed: Boolean,
        val Area: String,
        val DeliveryCity: String,
        val MainDescription: String,
        val ParentRegionCode: String,
        val ParentRegionTypes: String,
        val Present: String,
        val Ref: String,
        val Region: String,
        val RegionTypes: String,
        val RegionTypesCode: String,
        val SettlementTypeCode: String,
        val StreetsAvailability: Boolean,
        val Warehouses: Int
    )
}
