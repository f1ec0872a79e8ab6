/*
 * Koin definition that builds DiscountServiceApi via createDiscountServiceApi. It passes both a
 * ChuckerInterceptor and an ErrorInterceptor resolved from the scope.
 */
package com.brisavel.sabotage.di

import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.brisavel.sabotage.data.api.discount.DiscountServiceApi
import com.brisavel.sabotage.data.api.sabotage.ErrorInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DiscountServiceApiDefinition : Function2<Scope, ParametersHolder, DiscountServiceApi> {
    /**
     * Unlike the customer-service, NP and Velvetec definitions here, this one also requires a
     * ChuckerInterceptor definition, or resolution fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): DiscountServiceApi =
            createDiscountServiceApi(
                    chuckerInterceptor = scope.get<ChuckerInterceptor>(),
                    errorInterceptor = scope.get<ErrorInterceptor>()
            )
}
