package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.api.velvetec.VelvetecApi
import com.brisavel.sabotage.data.db.payment.PaymentDao
import com.brisavel.sabotage.data.repository.PaymentRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Builds PaymentRepository from PaymentDao and VelvetecApi, both resolved from the scope. Any
 * parameters passed at resolution are ignored.
 */
internal object PaymentRepositoryDefinition : Function2<Scope, ParametersHolder, PaymentRepository> {
    override fun invoke(scope: Scope, parameters: ParametersHolder): PaymentRepository =
            PaymentRepository(
                    paymentDao = scope.get<PaymentDao>(),
                    velvetecApi = scope.get<VelvetecApi>()
            )
}
