/*
 * Koin factory for CatalogSharedViewModel, which needs nothing from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.catalog.CatalogSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CatalogSharedViewModelDefinition : Function2<Scope, ParametersHolder, CatalogSharedViewModel> {
    /**
     * Neither scope nor parameters are used, so each call only runs the no-argument constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CatalogSharedViewModel =
            CatalogSharedViewModel()
}
