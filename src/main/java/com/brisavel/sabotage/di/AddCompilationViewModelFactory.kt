/*
 * Creates an AddCompilationViewModel for Koin as a stateless function object that takes the
 * resolving scope and the call parameters.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.compilation.add.AddCompilationViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddCompilationViewModelFactory :
    Function2<Scope, ParametersHolder, AddCompilationViewModel> {
    /**
     * Each scope.get() takes its requested type from the constructor parameter in that position,
     * and the parameters holder is not read.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): AddCompilationViewModel =
        AddCompilationViewModel(
            scope.get(),
            scope.get(),
        )
}
