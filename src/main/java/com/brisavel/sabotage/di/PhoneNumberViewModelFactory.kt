/*
 * Creates a PhoneNumberViewModel for Koin from a RegistrationRepository and a
 * SharedPreferenceRepository, both looked up by type in the scope passed in.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.registration.phone.PhoneNumberViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PhoneNumberViewModelFactory : Function2<Scope, ParametersHolder, PhoneNumberViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): PhoneNumberViewModel {
        // The registration repository goes first, as the constructor expects. If either type is
        // undefined, get throws.
        return PhoneNumberViewModel(
            scope.get<RegistrationRepository>(),
            scope.get<SharedPreferenceRepository>()
        )
    }
}
