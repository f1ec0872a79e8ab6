/*
 * Koin definition function that builds a CartRepository from three dependencies resolved out of
 * the requesting scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CartRepositoryFactory : Function2<Scope, ParametersHolder, CartRepository> {
    /**
     * Each scope.get() infers its type from the constructor parameter it fills; parameters is
     * unused.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CartRepository = CartRepository(
        scope.get(),
        scope.get(),
        scope.get()
    )
}
