/*
 * Room row of the cart table, keyed by product id in column id, that stores supplierId and count.
 * It also carries fields that are not stored: discount price, total, stock and product details,
 * all filled in at runtime. It is Parcelable by hand: writeToParcel and CREATOR handle the same
 * values in the same order, first the constructor values, then the extras.
 */
package com.brisavel.sabotage.data.entity.cart

import android.os.Parcel
import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse

@Entity(tableName = "cart")
data class CartItemEntity(
        @PrimaryKey @ColumnInfo(name = "id") val productId: String,
        val supplierId: String,
        var count: Int
) : Parcelable {

        @Ignore var priceDiscount = 0F
        @Ignore var total = 0F
        @Ignore lateinit var productEntity: ProductDetailsResponse
        @Ignore var stock: Int = 0

        /**
         * This order must match createFromParcel exactly. productEntity is not written, so on a
         * copy read back it is uninitialized, and reading it throws.
         */
        override fun writeToParcel(parcel: Parcel, flags: Int) {
                parcel.writeString(productId)
                parcel.writeString(supplierId)
                parcel.writeInt(count)
                parcel.writeFloat(priceDiscount)
                parcel.writeFloat(total)
                parcel.writeInt(stock)
        }

        override fun describeContents(): Int {
                return 0
        }

        companion object CREATOR : Parcelable.Creator<CartItemEntity> {
                /**
                 * A null string read back becomes an empty id rather than an error.
                 */
                override fun createFromParcel(parcel: Parcel): CartItemEntity {
                        return CartItemEntity(
                                parcel.readString() ?: "",
                                parcel.readString() ?: "",
                                parcel.readInt()
                        ).apply {
                                priceDiscount = parcel.readFloat()
                                total = parcel.readFloat()
                                stock = parcel.readInt()
                        }
                }

                override fun newArray(size: Int): Array<CartItemEntity?> {
                        return arrayOfNulls(size)
                }
        }
}
