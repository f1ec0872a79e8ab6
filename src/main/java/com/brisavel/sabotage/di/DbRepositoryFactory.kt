/*
 * Koin definition function that constructs a DbRepository from eight dependencies, each looked up
 * in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.DbRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DbRepositoryFactory : Function2<Scope, ParametersHolder, DbRepository> {
    /**
     * Every argument comes from scope.get() with its type inferred per parameter, so all eight
     * definitions must be resolvable when this runs.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): DbRepository = DbRepository(
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get(),
        scope.get()
    )
}
