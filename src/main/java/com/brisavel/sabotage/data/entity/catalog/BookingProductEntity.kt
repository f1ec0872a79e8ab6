/*
 * Room entity for the booking_product table, keyed by id, pairing a product's catalog fields with
 * booking data (customerId, dateTo, bookingQuantity). The related supplier, country and brand
 * objects live only in memory. An empty() placeholder and isEmpty() stand for "no product" without
 * using null.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "booking_product")
data class BookingProductEntity(
    val customerId: String,
    val dateTo: String,
    val bookingQuantity: Int,
    val article: String?,
    val brand: String?,
    val color: String?,
    val country: String?,
    val farming: String?,
    var favorite: Boolean,
    val grapeSort: String?,
    @PrimaryKey val id: String,
    val image: String?,
    val name: String?,
    val price: Double,
    val quantity: Double,
    val region: String?,
    val style: String?,
    val supplierId: String,
    val type: String?,
    val uom: String?,
    val uuid: String,
    val vintage: Boolean,
    val volume: Double,
    val visible: Boolean
){
    @Ignore var supplier: SupplierEntity? = null
    @Ignore var countryEntity: CountryEntity? = null
    @Ignore var brandEntity: BrandEntity? = null

    companion object{
        /**
         * Returns a placeholder with an empty id and visible set to true, which isEmpty()
         * recognises.
         */
        fun empty(): BookingProductEntity {
            return BookingProductEntity("", "", 0, "", "", "", "", "", false, "",
                "", "", "", 0.0,
                0.0, "", "", "", "", "", "", false, 0.0, true)
        }
    }

    /**
     * Checks only the id, so any product with an empty id counts as empty, whatever its other
     * fields hold.
     */
    fun isEmpty(): Boolean{
        return id.isEmpty()
    }
}
