/*
 * Holds one wine preview as a data class, so equals, hashCode and copy use every constructor
 * field, including the mutable ones.
 */
package com.brisavel.sabotage.data.api.sabotage.response

/**
 * Only brand, country, favorite, bookingQuantity and visible are var. bookingQuantity defaults to
 * 0, and visible after it has no default, so a call that omits bookingQuantity must pass visible
 * by name.
 */
data class WinePreview(
        val article: String,
        var brand: String,
        val color: String,
        var country: String,
        val farming: String?,
        var favorite: Boolean,
        val grapeSort: String?,
        val id: String,
        val image: String,
        val name: String,
        val price: Double,
        val quantity: Double,
        val region: String,
        val style: String,
        val supplierId: String,
        val transcription: String,
        val type: String,
        val uom: String,
        val uuid: String,
        val vintage: Boolean,
        val volume: Double,
        var bookingQuantity: Int = 0,
        var visible: Boolean) {
}
