/*
 * Supplies RegistrationRepository to Koin by resolving all six constructor arguments from the
 * scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.RegistrationRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object RegistrationRepositoryDefinition : Function2<Scope, ParametersHolder, RegistrationRepository> {
    override fun invoke(scope: Scope, params: ParametersHolder): RegistrationRepository {
        // Each argument is resolved by its constructor parameter type, and a missing definition
        // for any of them fails the whole construction.
        return RegistrationRepository(scope.get(), scope.get(), scope.get(), scope.get(), scope.get(), scope.get())
    }
}
