/*
 * Koin definition function that constructs a CompanyRepository from three collaborators looked up
 * in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompanyRepositoryFactory : Function2<Scope, ParametersHolder, CompanyRepository> {
    /**
     * The parameters holder is ignored, so every argument must already have a definition
     * registered in the graph.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): CompanyRepository = CompanyRepository(
        scope.get(),
        scope.get(),
        scope.get()
    )
}
