/*
 * Creates a CheckoutB2CViewModel whenever Koin asks for one. It pulls five repositories from the
 * calling scope by type and passes them to the constructor by position.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.checkout.b2c.CheckoutB2CViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckoutB2CViewModelFactory : Function2<Scope, ParametersHolder, CheckoutB2CViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckoutB2CViewModel {
        // Kotlin evaluates the arguments left to right in constructor order. If any repository has
        // no definition in the scope, Koin's get throws and no view model is built.
        return CheckoutB2CViewModel(
            scope.get<CartRepository>(),
            scope.get<OrderRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<UserRepository>(),
            scope.get<DeliveryRepository>()
        )
    }
}
