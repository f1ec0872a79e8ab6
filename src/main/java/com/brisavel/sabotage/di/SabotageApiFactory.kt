/*
 * Koin definition function that produces the SabotageApi by handing two scope-resolved values to
 * createRestApi.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.api.sabotage.SabotageApi

import kotlin.jvm.functions.Function2

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SabotageApiFactory : Function2<Scope, ParametersHolder, SabotageApi> {
    /**
     * Both arguments are inferred from createRestApi's parameter types; the invocation parameters
     * are not read.
     */
    override operator fun invoke(scope: Scope, parameters: ParametersHolder): SabotageApi = createRestApi(
        scope.get(),
        scope.get()
    )
}
