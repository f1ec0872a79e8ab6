/*
 * Wraps the order-permission reply: the nested CustomerData, an error message and a success flag,
 * all parcelled as one flat sequence.
 */
package com.brisavel.sabotage.data.api.customer

import android.os.Parcel
import android.os.Parcelable

data class CustomerServiceResponse(
    val data: CustomerData,

    val errorMessage: String,

    val success: Boolean
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The nested data is written inline rather than as a separate Parcelable entry, so
        // createFromParcel must read it first through CustomerData.CREATOR, before the message and
        // the flag.
        data.writeToParcel(parcel, flags)
        parcel.writeString(errorMessage)
        parcel.writeInt(if (success) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<CustomerServiceResponse> {
            override fun createFromParcel(parcel: Parcel): CustomerServiceResponse {
                return CustomerServiceResponse(
                    CustomerData.CREATOR.createFromParcel(parcel),
                    parcel.readString()!!,
                    parcel.readInt() != 0
                )
            }

            override fun newArray(size: Int): Array<CustomerServiceResponse?> {
                return arrayOfNulls(size)
            }
        }
    }
}
