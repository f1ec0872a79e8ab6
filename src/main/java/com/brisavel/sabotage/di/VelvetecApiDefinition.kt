package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.api.velvetec.VelvetecApi
import com.brisavel.sabotage.data.api.sabotage.ErrorInterceptor
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds VelvetecApi with ErrorInterceptor alone. PaymentRepositoryDefinition resolves this type
 * from the scope.
 */
internal object VelvetecApiDefinition : Function2<Scope, ParametersHolder, VelvetecApi> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): VelvetecApi =
            createVelvetecApi(
                    errorInterceptor = scope.get<ErrorInterceptor>()
            )
}
