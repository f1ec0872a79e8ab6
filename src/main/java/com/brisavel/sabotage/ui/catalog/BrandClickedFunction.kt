/*
 * Wraps CatalogFragment.brandClicked as a one-argument callback. Invoking it casts the bound
 * receiver to CatalogFragment and hands it the clicked BrandEntity, so the receiver must be that
 * fragment.
 */
package com.brisavel.sabotage.ui.catalog

import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import kotlin.jvm.internal.FunctionReferenceImpl

internal class BrandClickedFunction(receiver: Any) :
    FunctionReferenceImpl(1, receiver, CatalogFragment::class.java, "brandClicked", "brandClicked(Lcom/brisavel/sabotage/data/entity/catalog/BrandEntity;)V", 0),
    Function1<@ParameterName(name = "brand") BrandEntity, Unit> {
    override fun invoke(@ParameterName(name = "brand") brand: BrandEntity) {
        (receiver as CatalogFragment).brandClicked(brand)
    }
}
