/*
 * Koin definition function that builds an OrderRepository from three dependencies resolved out of
 * the requesting scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.OrderRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OrderRepositoryFactory : Function2<Scope, ParametersHolder, OrderRepository> {
    /**
     * Each scope.get() takes its type from the constructor parameter it fills; parameters is
     * unused.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): OrderRepository = OrderRepository(
        scope.get(),
        scope.get(),
        scope.get()
    )
}
