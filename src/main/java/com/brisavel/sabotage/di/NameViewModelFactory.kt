/*
 * Creates the registration NameViewModel for Koin, resolving its five dependencies from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.registration.name.NameViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NameViewModelFactory :
    Function2<Scope, ParametersHolder, NameViewModel> {
    /**
     * Each positional scope.get() is typed by the constructor parameter it fills, and Koin throws
     * if a type is not registered.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): NameViewModel =
        NameViewModel(
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get(),
            scope.get()
        )
}
