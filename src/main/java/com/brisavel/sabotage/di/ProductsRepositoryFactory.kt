/*
 * Koin definition function that constructs a ProductsRepository from five collaborators resolved
 * out of the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.ProductsRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductsRepositoryFactory : Function2<Scope, ParametersHolder, ProductsRepository> {
    /**
     * The five scope.get() calls each resolve the type declared by their constructor slot, so
     * every one must be registered.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): ProductsRepository = ProductsRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
