/*
 * Maps product data from API responses into cart, booking and upsale entities, and maps stored
 * booking rows back into ProductsResponseItem. Booking responses are flattened from their nested
 * winePreview into one row. That row can later become a list item again, carrying over the brand,
 * country and supplier objects attached to it.
 */
package com.brisavel.sabotage.data.mappers

import com.brisavel.sabotage.data.api.sabotage.response.BookingProductResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.catalog.UpSaleProductEntity

/**
 * The cart row gets the product id, its supplier and the count the caller passes.
 */
fun ProductDetailsResponse.mapToCartItemEntity(count: Int) = CartItemEntity(
    productId = this.id,
    supplierId = this.supplierId,
    count = count
).apply {
    // The label refers to the response receiver rather than the CartItemEntity from apply, so the
    // full product details stay attached to the cart row.
    productEntity = this@mapToCartItemEntity
}

/**
 * Both this function and the extension above would compile to the same static JVM signature, so
 * this one needs its own JVM name.
 */
@JvmName("mapToCartItemEntityOf")
fun mapToCartItemEntity(product: ProductDetailsResponse, count: Int) = product.mapToCartItemEntity(count)

/**
 * bookingQuantity is the booked amount from the booking itself, while quantity keeps the
 * preview's stock quantity.
 */
fun BookingProductResponse.mapToBookingProductEntity() = BookingProductEntity(
    customerId = this.customerId,
    dateTo = this.dateTo,
    bookingQuantity = this.quantity,
    article = this.winePreview.article,
    brand = this.winePreview.brand,
    color = this.winePreview.color,
    country = this.winePreview.country,
    farming = this.winePreview.farming,
    favorite = this.winePreview.favorite,
    grapeSort = this.winePreview.grapeSort,
    id = this.winePreview.id,
    image = this.winePreview.image,
    name = this.winePreview.name,
    price = this.winePreview.price,
    quantity = this.winePreview.quantity,
    region = this.winePreview.region,
    style = this.winePreview.style,
    supplierId = this.winePreview.supplierId,
    type = this.winePreview.type,
    uom = this.winePreview.uom,
    uuid = this.winePreview.uuid,
    vintage = this.winePreview.vintage,
    volume = this.winePreview.volume,
    visible = this.winePreview.visible

)

/**
 * quantity here is the stock quantity; the booked amount goes to bookingQuantity.
 */
fun BookingProductEntity.mapToProductsResponseItem() = ProductsResponseItem(
    article = this.article ?: "",
    brand = this.brand ?: "",
    country = this.country ?: "",
    farming = this.farming,
    favorite = this.favorite,
    grapeSort = this.grapeSort,
    id = this.id,
    image = this.image,
    name = this.name ?: "",
    price = this.price.toFloat(),
    quantity = this.quantity.toFloat(),
    uom = this.uom ?: "",
    uuid = this.uuid,
    volume = this.volume.toFloat(),
    supplierId = this.supplierId,
    bookingQuantity = this.bookingQuantity,
    visible = this.visible
).also {
    // With also, the new item is it and this remains the booking entity, so related objects not
    // set by the constructor are copied across.
    it.brandEntity = this.brandEntity
    it.countryEntity = this.countryEntity
    it.supplier = this.supplier
}

/**
 * Arguments after id are positional and must follow UpSaleProductEntity's constructor order;
 * quantity is truncated by toInt, so 2.7 becomes 2.
 */
fun ProductsResponseItem.mapToUpSaleProductEntity() = UpSaleProductEntity(
    id = this.id,
    uuid,
    supplierId,
    image,
    name,
    price,
    quantity.toInt(),
    article,
    bookingQuantity
)
