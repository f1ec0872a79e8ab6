/*
 * Converts compilation data between API responses, Room entities, request bodies and a UI model.
 * Responses become entities tied to a compilation id or group label passed in by the caller.
 * Stored entities are turned back into request bodies, product list items, cart rows or a lighter
 * UI model. The request mapper builds its nested lists through mapToUserGroup and
 * mapToRequestSortedProduct, numbering products by their position in the list.
 */
package com.brisavel.sabotage.data.mappers

import com.brisavel.sabotage.data.api.sabotage.request.CompilationRequest
import com.brisavel.sabotage.data.api.sabotage.request.RequestSortedProduct
import com.brisavel.sabotage.data.api.sabotage.response.CompilationResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.UserGroup
import com.brisavel.sabotage.data.api.sabotage.response.WinePreview
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.compilation.CompilationEntity
import com.brisavel.sabotage.data.entity.compilation.CompilationModel
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.entity.compilation.UserGroupEntity
import com.brisavel.sabotage.ui.compilation.CompilationSimpleModel

/**
 * The group label is not in the response, so the caller supplies it and it is stored as
 * compilationGroup, while default is stored as compilationDefault.
 */
fun CompilationResponse.mapToEntity(group: String) = CompilationEntity(
    creatorId = this.creatorId,
    compilationDefault = this.default,
    description = this.description,
    id = this.id,
    name = this.name,
    isPublic = this.isPublic,
    removable = this.removable,
    uuid = this.uuid,
    compilationGroup = group
)
/**
 * The caller's compilationId links this product row to its compilation; every other field is
 * copied one to one from the preview.
 */
fun WinePreview.mapToEntity(compilationId: Int) = SortedProductEntity(
    compilationId = compilationId,
    article = this.article,
    brand = this.brand,
    color = this.color,
    country = this.country,
    farming = this.farming,
    favorite = this.favorite,
    grapeSort = this.grapeSort,
    id = this.id,
    image = this.image,
    name = this.name,
    price = this.price,
    quantity = this.quantity,
    region = this.region,
    style = this.style,
    supplierId = this.supplierId,
    transcription = this.transcription,
    type = this.type,
    uom = this.uom,
    uuid = this.uuid,
    vintage = this.vintage,
    volume = this.volume,
    bookingQuantity = this.bookingQuantity,
    visible = this.visible
)
/**
 * Only sommelierId comes from the response; the compilation link comes from the caller.
 */
fun UserGroup.mapToEntity(compilationId: Int) = UserGroupEntity(
    sommelierId = this.sommelierId,
    compilationId = compilationId
)



/**
 * Only the product id and its sort position go into the request; the rest of the product is
 * dropped.
 */
fun SortedProductEntity.mapToRequestSortedProduct(sortOrder: Int) = RequestSortedProduct(
    productId = this.id,
    sortedNumber = sortOrder
)

/**
 * Null text fields become empty strings, and price, quantity and volume are converted to Float;
 * color, region, style, type, vintage and transcription are not carried over.
 */
fun SortedProductEntity.mapToResponse() = ProductsResponseItem(
    article = this.article ?: "",
    brand = this.brand ?: "",
    country = this.country ?: "",
    farming = this.farming ?: "",
    favorite = this.favorite,
    grapeSort = this.grapeSort ?: "",
    id = this.id,
    image = this.image,
    name = this.name ?: "",
    price = this.price.toFloat(),
    quantity = this.quantity.toFloat(),
    uom = this.uom ?: "",
    uuid = this.uuid ?: "",
    volume = this.volume.toFloat(),
    supplierId = this.supplierId ?: "",
    bookingQuantity = this.bookingQuantity,
    visible = this.visible
).apply {
    // Inside apply, this is the new ProductsResponseItem, so brand and country are read from its
    // already defaulted fields, with an empty first argument.
    brandEntity = BrandEntity("", this.brand)
    countryEntity = CountryEntity("", this.country)
}

/**
 * Needs a non-null supplierId, since !! throws on null; the cart row always starts with count 1.
 */
fun SortedProductEntity.mapToCartItem() =
    CartItemEntity(productId = this.id, supplierId = this.supplierId!!, count = 1)




/**
 * A null compilationEntity yields false and empty-string defaults; products are numbered from 1 in
 * list order, so three products get sortedNumber 1, 2 and 3.
 */
fun CompilationModel.mapToCompilationRequest() = CompilationRequest(
    default = this.compilationEntity?.compilationDefault ?: false,
    description = this.compilationEntity?.description ?: "",
    groups = this.listOfUserGroups.map { it.mapToUserGroup() },
    name = this.compilationEntity?.name ?: "",
    public = this.compilationEntity?.isPublic ?: false,
    sortedProductList = this.listOfSortedProducts.mapIndexed{index, item -> item.mapToRequestSortedProduct(index + 1)}
)

/**
 * The compilationId is dropped; the request carries only the sommelier id.
 */
fun UserGroupEntity.mapToUserGroup() = UserGroup(sommelierId)

/**
 * With a null compilationEntity the model gets id 0, empty name, group and uuid, and removable
 * false.
 */
fun CompilationModel.mapToSimpleModel() = CompilationSimpleModel(
    id = this.compilationEntity?.id ?: 0,
    name = this.compilationEntity?.name ?: "",
    group = this.compilationEntity?.compilationGroup ?: "",
    removable = this.compilationEntity?.removable ?: false,
    uuid = this.compilationEntity?.uuid ?: ""
)
