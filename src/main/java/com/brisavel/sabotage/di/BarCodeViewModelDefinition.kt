/*
 * Koin factory for BarCodeViewModel that resolves ProductsRepository from the calling scope each
 * time it runs, ignoring any parameters passed at resolution.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.catalog.barcode.BarCodeViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BarCodeViewModelDefinition : Function2<Scope, ParametersHolder, BarCodeViewModel> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): BarCodeViewModel =
            BarCodeViewModel(scope.get<ProductsRepository>())
}
