/*
 * Creates a ProductSearchViewModel for Koin, resolving its five constructor dependencies from the
 * scope it is given.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.catalog.search.ProductSearchViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductSearchViewModelFactory :
    Function2<Scope, ParametersHolder, ProductSearchViewModel> {
    /**
     * Each scope.get() is typed by the constructor parameter at the same position, so the count of
     * calls must match the constructor's parameter count.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): ProductSearchViewModel =
        ProductSearchViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
}
