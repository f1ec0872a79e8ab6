/*
 * Creates the OnboardingViewModel for Koin with a single dependency looked up in the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.registration.outboarding.OnboardingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OnboardingViewModelFactory :
    Function2<Scope, ParametersHolder, OnboardingViewModel> {
    /**
     * The dependency's type is inferred from the constructor parameter, and the parameters holder
     * is never consulted.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): OnboardingViewModel =
        OnboardingViewModel(
            scope.get(),
        )
}
