/*
 * Koin factory for SplashViewModel. It resolves the registration, shared-preference and user
 * repositories from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.splash.SplashViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SplashViewModelDefinition : Function2<Scope, ParametersHolder, SplashViewModel> {
    /**
     * The arguments are positional, in the order registration, preferences, user. A constructor
     * reorder must be mirrored here.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SplashViewModel =
            SplashViewModel(scope.get<RegistrationRepository>(), scope.get<SharedPreferenceRepository>(), scope.get<UserRepository>())
}
