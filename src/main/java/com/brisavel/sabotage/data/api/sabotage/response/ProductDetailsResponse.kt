/*
 * A product card as the API returns it, passed between screens as a Parcelable. Parcelize writes
 * only the constructor properties, and the entity fields in the body are filled after parsing, so
 * a card read back from a parcel or made with copy() has them null again and needs the lookup
 * redone. favorite, bookingQuantity and visible are var, so a change is seen by every holder of
 * the same instance.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import android.os.Parcelable
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CategoryEntity
import com.brisavel.sabotage.data.entity.catalog.ColorEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.catalog.SweetnessEntity
import kotlinx.android.parcel.IgnoredOnParcel
import kotlinx.android.parcel.Parcelize

/**
 * The product card. brand, country, region, color, category and sweetness are catalog keys; the
 * matching entities are looked up locally by ProductsRepository and set in the body, so they are
 * not parcelled.
 */
@Parcelize
data class ProductDetailsResponse(
    val id: String,
    val uuid: String,
    val supplierId: String,
    val article: String,
    val name: String,
    val brand: String,
    val country: String,
    val region: String,
    val color: String,
    val category: String,
    val sweetness: String,
    val type: String,
    val style: String?,
    val transcription: String?,
    val composition: String?,
    val farming: String?,
    val grapeSort: String?,
    val description: String?,
    val year: Int?,
    val volume: Float,
    val price: Float,
    val quantity: Int,
    val image: String?,
    var favorite: Boolean,
    var bookingQuantity: Int = 0,
    var visible: Boolean? = true
) : Parcelable {
    /**
     * Body properties like these take no part in equals, hashCode, toString or copy, and stay null
     * until set.
     */
    @IgnoredOnParcel var brandEntity: BrandEntity? = null
    @IgnoredOnParcel var countryEntity: CountryEntity? = null
    @IgnoredOnParcel var sweetnessEntity: SweetnessEntity? = null
    @IgnoredOnParcel var categoryEntity: CategoryEntity? = null
    @IgnoredOnParcel var colorEntity: ColorEntity? = null
    @IgnoredOnParcel var supplierEntity: SupplierEntity? = null
    @IgnoredOnParcel var regionEntity: RegionEntity? = null
}
