/*
 * Room row for one product within a compilation, holding its catalogue details, price, quantities
 * and display flags.
 */
package com.brisavel.sabotage.data.entity.compilation

import androidx.room.ColumnInfo
import androidx.room.Entity

/**
 * The key is the pair (id, compilationId), so one product id may appear in several compilations
 * but only once in each.
 */
@Entity(tableName = "sorted_product", primaryKeys = ["id", "compilationId"])
data class SortedProductEntity(
    var compilationId: Int = 0,
    var article: String? = "",
    var brand: String? = "",
    var color: String? = "",
    var country: String? = "",
    var farming: String? = null,
    @ColumnInfo(name = "isFavorite") var favorite: Boolean = false,
    var grapeSort: String? = null,
    var id: String = "",
    var image: String? = "",
    var name: String? = "",
    var price: Double = 0.0,
    var quantity: Double = 0.0,
    var region: String? = "",
    var style: String? = "",
    var supplierId: String? = "",
    var transcription: String? = "",
    var type: String? = "",
    var uom: String? = "",
    var uuid: String? = "",
    var vintage: Boolean = false,
    var volume: Double = 0.0,
    var bookingQuantity: Int = 0,
    val visible: Boolean = true
)
