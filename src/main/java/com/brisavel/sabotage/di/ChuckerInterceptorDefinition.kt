/*
 * Supplies the ChuckerInterceptor to Koin, built by createChuckInterceptor from one dependency
 * resolved from the scope.
 */
package com.brisavel.sabotage.di

import com.chuckerteam.chucker.api.ChuckerInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ChuckerInterceptorDefinition : Function2<Scope, ParametersHolder, ChuckerInterceptor> {
    override fun invoke(scope: Scope, params: ParametersHolder): ChuckerInterceptor {
        // Resolution throws at call time if no definition provides the type of the parameter.
        return createChuckInterceptor(scope.get())
    }
}
