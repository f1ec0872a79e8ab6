/*
 * Wraps CatalogFragment.removeFromFavorite as a one-argument function value for callbacks.
 * Invoking it casts the bound receiver to CatalogFragment and passes the product through, so the
 * receiver must be that fragment.
 */
package com.brisavel.sabotage.ui.catalog

import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import kotlin.jvm.internal.FunctionReferenceImpl

internal class RemoveFromFavoriteFunction(receiver: Any) :
    FunctionReferenceImpl(
        1,
        receiver,
        CatalogFragment::class.java,
        "removeFromFavorite",
        "removeFromFavorite(Lcom/brisavel/sabotage/data/api/sabotage/response/ProductsResponseItem;)V",
        0
    ),
    Function1<@ParameterName(name = "product") ProductsResponseItem, Unit> {
    override fun invoke(@ParameterName(name = "product") product: ProductsResponseItem) = (receiver as CatalogFragment).removeFromFavorite(product)
}
