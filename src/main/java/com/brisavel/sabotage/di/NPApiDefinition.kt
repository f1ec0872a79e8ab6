/*
 * Koin definition that builds NPApi via createNPApi, with ErrorInterceptor as its only dependency
 * resolved from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.api.np.NPApi
import com.brisavel.sabotage.data.api.sabotage.ErrorInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object NPApiDefinition : Function2<Scope, ParametersHolder, NPApi> {
    /**
     * No ChuckerInterceptor is passed here, unlike the discount-service definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): NPApi =
            createNPApi(
                    errorInterceptor = scope.get<ErrorInterceptor>()
            )
}
