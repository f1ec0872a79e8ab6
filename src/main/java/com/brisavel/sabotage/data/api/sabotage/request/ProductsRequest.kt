/*
 * Holds product filter criteria as nullable string lists and from/to ranges; defaults leave every
 * list empty, set fixed alcohol, price and sugar bounds, and leave year unset. jsonCopy gives a
 * copy that can be edited apart from the original.
 */
package com.brisavel.sabotage.data.api.sabotage.request

import com.google.gson.Gson

data class ProductsRequest(
    var alcohol: Alcohol = Alcohol(0f, 16.5f),
    var brands: ArrayList<String>? = arrayListOf(),
    var colors: ArrayList<String>? = arrayListOf(),
    var countries: ArrayList<String>? = arrayListOf(),
    var price: Price = Price(0, 52000),
    var regions: ArrayList<String>? = arrayListOf(),
    var structuralTypes: ArrayList<String>? = arrayListOf(),
    var styles: List<String>? = arrayListOf(),
    var sugar: Sugar = Sugar(0f, 400f),
    var suppliers: ArrayList<String>? = arrayListOf(),
    var types: ArrayList<String>? = arrayListOf(),
    var varietalCompositions: ArrayList<String>? = arrayListOf(),
    var volumes: List<Float>? = emptyList(),
    var year: Year? = null
) {
    data class Alcohol(
        val from: Float,
        val to: Float
    )

    data class Price(
        val from: Int,
        val to: Int
    )

    data class Sugar(
        val from: Float,
        val to: Float
    )

    data class Year(
        val from: Int,
        val to: Int
    )

    /**
     * Serializes this request to JSON with Gson and parses it back, so the copy gets new list and
     * range objects. A data class copy() would instead share the same mutable lists with this
     * instance.
     */
    fun jsonCopy(): ProductsRequest {
        val gson = Gson()
        val json = gson.toJson(this)
        return gson.fromJson(json, ProductsRequest::class.java)
    }
}
