/*
 * Holds a Room row for the upsale_product table, along with an all-blank instance that stands for
 * no product.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "upsale_product")
data class UpSaleProductEntity(
        @PrimaryKey val id: String,
        var uuid: String? = "",
        var supplierId: String? = "",
        val image: String?,
        val name: String?,
        val price: Float,
        val quantity: Int,
        val article: String,
        var bookingQuantity: Int = 0
) {
        /**
         * Only the id is checked, so any row with a blank id counts as empty.
         */
        fun isEmpty(): Boolean {
                return id.isEmpty()
        }

        companion object {
                fun empty(): UpSaleProductEntity {
                        return UpSaleProductEntity("", "", "", "", "", 0F, 0, "", 0)
                }
        }
}
