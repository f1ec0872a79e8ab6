/*
 * Koin factory that builds BrandViewModel from ProductsRepository and CartRepository, both
 * resolved from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.brand.BrandViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BrandViewModelDefinition : Function2<Scope, ParametersHolder, BrandViewModel> {
    /**
     * The arguments are positional, so products must stay first and cart second.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BrandViewModel =
            BrandViewModel(scope.get<ProductsRepository>(), scope.get<CartRepository>())
}
