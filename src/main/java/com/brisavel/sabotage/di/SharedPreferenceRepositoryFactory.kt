/*
 * Koin definition function that builds a SharedPreferenceRepository around one dependency resolved
 * out of the requesting scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.SharedPreferenceRepository

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SharedPreferenceRepositoryFactory : Function2<Scope, ParametersHolder, SharedPreferenceRepository> {
    /**
     * The single scope.get() resolves whatever type the repository constructor declares; runtime
     * parameters are ignored here.
     */
    override operator fun invoke(
        scope: Scope,
        parameters: ParametersHolder
    ): SharedPreferenceRepository = SharedPreferenceRepository(
        scope.get()
    )
}
