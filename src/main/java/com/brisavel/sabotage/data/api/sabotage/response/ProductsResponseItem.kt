/*
 * Holds one catalog product as a plain data record, together with fields the app can change
 * locally: the favorite flag, the booked quantity and visibility. Brand, country and supplier come
 * in as strings, and their matching entity objects can be set later through the body properties,
 * which start as null.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity

data class ProductsResponseItem(
    val article: String,
    val brand: String,
    val country: String,
    val farming: String?,

    var favorite: Boolean,

    val grapeSort: String?,
    val id: String,
    val image: String?,
    val name: String,
    val price: Float,
    val quantity: Float,
    val uom: String,
    val uuid: String,
    val volume: Float,
    val supplierId: String,

    var bookingQuantity: Int = 0,

    var visible: Boolean? = true,

    // Marks the placeholder item the catalog inserts where its brand carousel goes.
    val monobrand: Boolean = false
) {
    /**
     * Because these are declared in the body, the data-class equals, hashCode, copy and toString
     * ignore all three.
     */
    var brandEntity: BrandEntity? = null
    var countryEntity: CountryEntity? = null
    var supplier: SupplierEntity? = null
}
