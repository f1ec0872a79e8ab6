/*
 * Gives Koin a PaymentViewModel built around the PaymentRepository found in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.PaymentRepository
import com.brisavel.sabotage.ui.checkout.payment.PaymentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaymentViewModelFactory : Function2<Scope, ParametersHolder, PaymentViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): PaymentViewModel {
        // Every call returns a fresh view model with its own lookup.
        return PaymentViewModel(
            scope.get<PaymentRepository>()
        )
    }
}
