/*
 * Koin definition function that assembles a DiscountRepository from five dependencies looked up in
 * the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.DiscountRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DiscountRepositoryFactory : Function2<Scope, ParametersHolder, DiscountRepository> {
    /**
     * All five arguments come from scope.get(), each resolving the type its constructor position
     * declares; runtime parameters are ignored.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DiscountRepository = DiscountRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
