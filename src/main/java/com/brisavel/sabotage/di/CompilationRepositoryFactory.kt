/*
 * Koin definition function that assembles a CompilationRepository from four dependencies resolved
 * out of the requesting scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompilationRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompilationRepositoryFactory : Function2<Scope, ParametersHolder, CompilationRepository> {
    /**
     * Each of the four scope.get() calls takes its requested type from the matching constructor
     * parameter, not from call order.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CompilationRepository = CompilationRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
