/*
 * Parcels an optional string map by writing a presence flag, then the entry count, then each key
 * followed by its value. Reading mirrors that order.
 */
package com.brisavel.sabotage.model

import android.os.Parcel
import android.os.Parcelable

data class DeepLinkParams(
    val params: Map<String, String>?
) : Parcelable {
    private constructor(parcel: Parcel) : this(
        if (parcel.readInt() == 0) {
            null
        } else {
            val size = parcel.readInt()
            // Sized from the count, the LinkedHashMap keeps entries in the order they were
            // written. A null map is stored as a lone 0 and read back as null.
            LinkedHashMap<String, String>(size).apply {
                repeat(size) {
                    put(parcel.readString()!!, parcel.readString()!!)
                }
            }
        }
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            params?.let {
                writeInt(1)
                writeInt(params.size)
                params.forEach { entry ->
                    writeString(entry.key)
                    writeString(entry.value)
                }
            } ?: run { writeInt(0) }
        }
    }

    override fun describeContents(): Int = 0

    companion object CREATOR : Parcelable.Creator<DeepLinkParams> {
        override fun createFromParcel(parcel: Parcel) =
            DeepLinkParams(parcel)

        override fun newArray(size: Int): Array<DeepLinkParams?> =
            arrayOfNulls(size)
    }
}
