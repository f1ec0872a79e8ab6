/*
 * Creates a CompilationViewModel for Koin from a single dependency resolved out of the given
 * scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.compilation.CompilationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompilationViewModelFactory :
    Function2<Scope, ParametersHolder, CompilationViewModel> {
    /**
     * The one dependency's type comes from the constructor's parameter; the parameters holder is
     * ignored.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): CompilationViewModel =
        CompilationViewModel(
            scope.get(),
        )
}
