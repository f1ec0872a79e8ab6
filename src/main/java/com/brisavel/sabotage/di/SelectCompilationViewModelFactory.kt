/*
 * Creates a SelectCompilationViewModel for Koin from two dependencies resolved in the given scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.compilation.select.SelectCompilationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectCompilationViewModelFactory :
    Function2<Scope, ParametersHolder, SelectCompilationViewModel> {
    /**
     * Each positional scope.get() resolves the type of the constructor parameter it fills, and the
     * parameters holder is not read.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): SelectCompilationViewModel =
        SelectCompilationViewModel(
            scope.get(),
            scope.get(),
        )
}
