/*
 * Holds a customer's order-permission result as a Parcelable. writeToParcel writes the flag and
 * the five strings in declaration order, and CREATOR reads them back in that same order, so the
 * two lists must change together.
 */
package com.brisavel.sabotage.data.api.customer

import android.os.Parcel
import android.os.Parcelable

data class CustomerData(
    val isOrdersAllowed: Boolean,

    val contractNumber: String,

    val paymentDays: String,

    val activeOrders: String,

    val supplier: String,

    val amount: String
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The flag is stored as 1 or 0, and createFromParcel reads any non-zero int as true.
        parcel.writeInt(if (isOrdersAllowed) 1 else 0)
        parcel.writeString(contractNumber)
        parcel.writeString(paymentDays)
        parcel.writeString(activeOrders)
        parcel.writeString(supplier)
        parcel.writeString(amount)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomerData> {
            override fun createFromParcel(parcel: Parcel): CustomerData {
                return CustomerData(
                    parcel.readInt() != 0,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<CustomerData?> {
                return arrayOfNulls(size)
            }
        }
    }
}
