/*
 * Koin definition function that builds a DeliveryRepository from three collaborators resolved out
 * of the requesting scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.DeliveryRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeliveryRepositoryFactory : Function2<Scope, ParametersHolder, DeliveryRepository> {
    /**
     * The parameters holder goes unread; each scope.get() resolves the type of its own constructor
     * slot.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DeliveryRepository = DeliveryRepository(
        scope.get(),
        scope.get(),
        scope.get()
    )
}
