/*
 * Creates a SelectCompilationSharedViewModel for Koin from one dependency resolved in the scope
 * passed to invoke.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SelectCompilationSharedViewModelFactory :
    Function2<Scope, ParametersHolder, SelectCompilationSharedViewModel> {
    /**
     * The argument's type comes from the constructor's parameter; caller-supplied parameters are
     * ignored.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): SelectCompilationSharedViewModel =
        SelectCompilationSharedViewModel(scope.get())
}
