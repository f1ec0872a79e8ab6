/*
 * Builds an SmsConfirmViewModel for Koin from two repositories and a MixpanelUtil, all three
 * looked up by type in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.registration.sms.SmsConfirmViewModel
import com.brisavel.sabotage.utils.MixpanelUtil

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SmsConfirmViewModelFactory : Function2<Scope, ParametersHolder, SmsConfirmViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): SmsConfirmViewModel {
        // MixpanelUtil is not a repository, but it still needs a definition in the scope, or the
        // lookup throws before construction.
        return SmsConfirmViewModel(
            scope.get<RegistrationRepository>(),
            scope.get<UserRepository>(),
            scope.get<MixpanelUtil>()
        )
    }
}
