/*
 * Carries a product id and its favorite flag between Android components through a Parcel. CREATOR
 * rebuilds the object by reading the fields back in the order writeToParcel wrote them.
 */
package com.brisavel.sabotage.ui.catalog.model

import android.os.Parcel
import android.os.Parcelable

data class Favorite(val id:String, val favorite: Boolean): Parcelable {
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        // The boolean is stored as an int, 1 for true and 0 for false; createFromParcel treats any
        // nonzero value as true.
        parcel.writeInt(if (favorite) 1 else 0)
    }

    class Creator : Parcelable.Creator<Favorite> {
        override fun createFromParcel(parcel: Parcel): Favorite {
            return Favorite(parcel.readString()!!, parcel.readInt() != 0)
        }

        override fun newArray(size: Int) = arrayOfNulls<Favorite>(size)

    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Favorite> = Creator()
    }
}
