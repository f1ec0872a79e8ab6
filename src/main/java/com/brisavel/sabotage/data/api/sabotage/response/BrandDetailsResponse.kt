/*
 * Holds a brand's details together with its list of positions, each a nested record of product
 * fields. The catalog entities declared in the class bodies start as null and are not constructor
 * parameters, so the generated equals, hashCode, toString and copy leave them out; a copy gets
 * them back as null.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity

/**
 * Only id and positions are non-null; every other brand detail may be absent.
 */
data class BrandDetailsResponse(
        val agricultureType: String?,
        val appellation: String?,
        val country: String?,
        val description: String?,
        val grapevineAge: Int?,
        val id: String,
        val image: String?,
        val name: String?,
        var positions: List<Position>,
        val region: String?,
        val soilType: String?,
        val vineyardsAge: Int?,
        val vineyardsArea: Int?,
        val volume: Int?,
        val website: String?,
        val year: Int?
) {

    var countryEntity: CountryEntity? = null

    var regionEntity: RegionEntity? = null

    /**
     * bookingQuantity and visible default to 0 and true and, being constructor parameters, count
     * toward equality and copy, unlike the entity fields below.
     */
    data class Position(
            val article: String,
            val brand: String,
            val color: String,
            val country: String,
            val favorite: Boolean,
            val id: String,
            val image: String,
            val name: String,
            val price: Float,
            val quantity: Int,
            val region: String,
            val style: String,
            val supplierId: String,
            val transcription: String,
            val type: String,
            val uom: String,
            val uuid: String,
            val vintage: Boolean,
            val volume: Float,
            var bookingQuantity: Int = 0,
            var visible: Boolean? = true
    ) {

        var countryEntity: CountryEntity? = null

        var regionEntity: RegionEntity? = null

        var brandEntity: BrandEntity? = null
    }
}
