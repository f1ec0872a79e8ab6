/*
 * Wraps CatalogFragment.productClicked as a three-argument callback. Invoking it casts the bound
 * receiver to CatalogFragment and forwards the adapter position, the product and its ImageView in
 * that order.
 */
package com.brisavel.sabotage.ui.catalog

import android.widget.ImageView
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * An arity of 3 and the signature string must match productClicked(Int, ProductsResponseItem,
 * ImageView). The ImageView is passed along, for example so the fragment can use it in a
 * shared-element transition.
 */
internal class ProductClickedFunction(receiver: Any) :
    FunctionReferenceImpl(
        3,
        receiver,
        CatalogFragment::class.java,
        "productClicked",
        "productClicked(ILcom/brisavel/sabotage/data/api/sabotage/response/ProductsResponseItem;Landroid/widget/ImageView;)V",
        0
    ),
    Function3<@ParameterName(name = "position") Int, @ParameterName(name = "product") ProductsResponseItem, @ParameterName(
    name = "image"
) ImageView, Unit> {
    override fun invoke(
        @ParameterName(name = "position") position: Int,
        @ParameterName(name = "product") product: ProductsResponseItem,
        @ParameterName(name = "image") image: ImageView
    ) = (receiver as CatalogFragment).productClicked(position, product, image)
}
