/*
 * Builds an OrderSuccessB2CViewModel for Koin, looking up UserRepository and then OrderRepository
 * in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.checkout.payment.success.OrderSuccessB2CViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OrderSuccessB2CViewModelFactory : Function2<Scope, ParametersHolder, OrderSuccessB2CViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): OrderSuccessB2CViewModel {
        // The user repository goes first to match the constructor's parameter order. Both lookups
        // run again on every call.
        return OrderSuccessB2CViewModel(
            scope.get<UserRepository>(),
            scope.get<OrderRepository>()
        )
    }
}
