/*
 * Koin definition function that constructs a UserRepository from seven dependencies, each resolved
 * out of the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.UserRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserRepositoryFactory : Function2<Scope, ParametersHolder, UserRepository> {
    /**
     * Every argument's type is inferred from its constructor position, so all seven definitions
     * must exist; parameters goes unused.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): UserRepository = UserRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
