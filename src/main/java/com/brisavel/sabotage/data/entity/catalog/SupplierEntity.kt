/*
 * Describes a supplier row in the Room table supplier and lets the same object move between
 * Android components, either as a Parcelable or through Java serialization. The companion CREATOR
 * rebuilds an instance from a Parcel filled by writeToParcel, so the two methods must share one
 * field order.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable

@Entity(tableName = "supplier")
data class SupplierEntity(
        @PrimaryKey val id: String,
        val name: String,
        val photo: String,
        val minOrderAmount: Double,
        val minOrderQuantity: Int,
        val postpayment: String?,
        val postpaymentLicense: String?,
        val prepayment: String?,
        val prepaymentLicense: String?,
        val prepaymentTradability: String?,
        val postpaymentTradability: String?
): Serializable, Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SupplierEntity> = object : Parcelable.Creator<SupplierEntity> {
            // Reads values in exactly the order writeToParcel writes them. The !! on the first
            // three matches their non-null constructor types, while a nullable string written as
            // null comes back as null.
            override fun createFromParcel(parcel: Parcel): SupplierEntity {
                return SupplierEntity(
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readString()!!,
                        parcel.readDouble(),
                        parcel.readInt(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<SupplierEntity?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * This order defines the parcel layout. Adding or reordering a field here needs the same
     * change in createFromParcel, or values shift into the wrong properties.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(id)
        parcel.writeString(name)
        parcel.writeString(photo)
        parcel.writeDouble(minOrderAmount)
        parcel.writeInt(minOrderQuantity)
        parcel.writeString(postpayment)
        parcel.writeString(postpaymentLicense)
        parcel.writeString(prepayment)
        parcel.writeString(prepaymentLicense)
        parcel.writeString(prepaymentTradability)
        parcel.writeString(postpaymentTradability)
    }

    override fun describeContents(): Int {
        return 0
    }
}
