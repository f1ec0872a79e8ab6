/*
 * Creates a DetailCompilationViewModel for Koin, resolving all six constructor dependencies from
 * the scope passed in.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.compilation.detail.DetailCompilationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DetailCompilationViewModelFactory :
    Function2<Scope, ParametersHolder, DetailCompilationViewModel> {
    /**
     * Positional scope.get() calls each take their type from the constructor parameter at the same
     * position, so adding a constructor parameter needs one more call here.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): DetailCompilationViewModel =
        DetailCompilationViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
        )
}
