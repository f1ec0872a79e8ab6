/*
 * Carries one supplier's cart items and an optional validity flag through an Android Parcel.
 * Reading must follow the same order as writeToParcel: the supplier's own fields, then an item
 * count and that many items, then the nullable flag. CheckoutModel nests these entries by calling
 * the creator directly.
 */
package com.brisavel.sabotage.model

import android.os.Parcel
import android.os.Parcelable
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity

data class CheckoutItemModel(
    val supplier: SupplierEntity,
    val items: List<CartItemEntity>,
    val isValid: Boolean? = null
) : Parcelable {
    @Suppress("UNCHECKED_CAST")
    private constructor(parcel: Parcel) : this(
        SupplierEntity.CREATOR.createFromParcel(parcel),
        mutableListOf<CartItemEntity?>().apply {
            // The count written first decides how many items are read, so two items are stored as
            // 2 followed by two parcelables.
            repeat(parcel.readInt()) {
                add(parcel.readParcelable<CartItemEntity>(CheckoutItemModel::class.java.classLoader))
            }
        } as List<CartItemEntity>,
        parcel.readInt().takeIf { it != 0 }?.let {
            parcel.readInt() != 0
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            supplier.writeToParcel(this, flags)
            writeInt(items.size)
            items.forEach {
                writeParcelable(it, flags)
            }
            // A null flag is written alone; otherwise the flag is followed by the value.
            if (isValid == null) {
                writeInt(0)
            } else {
                writeInt(1)
                writeInt(if (isValid) 1 else 0)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CheckoutItemModel> {
        override fun createFromParcel(parcel: Parcel) = CheckoutItemModel(parcel)
        override fun newArray(size: Int): Array<CheckoutItemModel?> = arrayOfNulls(size)
    }
}
