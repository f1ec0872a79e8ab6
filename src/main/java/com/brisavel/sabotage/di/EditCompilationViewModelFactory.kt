/*
 * Creates an EditCompilationViewModel for Koin from three dependencies looked up in the resolving
 * scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.compilation.edit.EditCompilationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object EditCompilationViewModelFactory :
    Function2<Scope, ParametersHolder, EditCompilationViewModel> {
    /**
     * Each call resolves the type of the matching constructor parameter; runtime parameters passed
     * by the caller are not used.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): EditCompilationViewModel =
        EditCompilationViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
        )
}
