/*
 * Parcels a list of per-supplier checkout entries by writing their count and then each entry in
 * turn. The private constructor reads them back in that same order through the CheckoutItemModel
 * creator.
 */
package com.brisavel.sabotage.model

import android.os.Parcel
import android.os.Parcelable

data class CheckoutModel(
    val items: List<CheckoutItemModel>
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        mutableListOf<CheckoutItemModel>().apply {
            // An empty list is written as a single 0, so this loop then reads nothing.
            repeat(parcel.readInt()) {
                add(CheckoutItemModel.createFromParcel(parcel))
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeInt(items.size)
            items.forEach {
                it.writeToParcel(this, flags)
            }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<CheckoutModel> {
        override fun createFromParcel(parcel: Parcel) = CheckoutModel(parcel)
        override fun newArray(size: Int): Array<CheckoutModel?> = arrayOfNulls(size)
    }
}
