/*
 * Koin definition function that wraps one scope-resolved dependency in a new CustomerRepository.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CustomerRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomerRepositoryFactory : Function2<Scope, ParametersHolder, CustomerRepository> {
    /**
     * The single constructor argument's type is inferred for scope.get(); runtime parameters are
     * never consulted.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CustomerRepository = CustomerRepository(
        scope.get()
    )
}
