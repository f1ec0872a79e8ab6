/*
 * Koin definition that builds CustomerServiceApi through createCustomerServiceApi. Its only
 * dependency is ErrorInterceptor, taken from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.api.customer.CustomerServiceApi
import com.brisavel.sabotage.data.api.sabotage.ErrorInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomerServiceApiDefinition : Function2<Scope, ParametersHolder, CustomerServiceApi> {
    /**
     * Every invocation calls createCustomerServiceApi again. Whether one instance is shared
     * depends on how this definition is registered.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): CustomerServiceApi =
            createCustomerServiceApi(
                    errorInterceptor = scope.get<ErrorInterceptor>()
            )
}
