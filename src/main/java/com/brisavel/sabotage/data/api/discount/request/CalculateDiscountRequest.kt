/*
 * Bundles a dated discount calculation request for a client with its item lines and discount
 * barcode lists.
 */
package com.brisavel.sabotage.data.api.discount.request

/**
 * Only date, client, amount, items and managedDiscountBarcodes lack defaults; store falls back to
 * a fixed identifier and positionalDiscountBarcodes to an empty list.
 */
data class CalculateDiscountRequest(
    val date: String,
    val clientID: String = "",
    val card: String = "",
    val client: String,
    val document: String = "",
    val store: String = "5bf9fa8b-c406-11e0-b1d9-d4856468cfd0",
    val amount: Double,
    val messagesAfterCheck: Boolean = false,
    val items: List<CalculateDiscountItem>,
    val managedDiscountBarcodes: List<String>,
    val positionalDiscountBarcodes: List<String> = listOf()
)
