/*
 * Creates a CheckoutViewModel for Koin from six repositories found by type in the calling scope.
 * These are the same repositories the B2C checkout factory uses, plus CompanyRepository, which
 * comes first.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.checkout.CheckoutViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckoutViewModelFactory : Function2<Scope, ParametersHolder, CheckoutViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckoutViewModel {
        // The order of the get calls has to match the constructor's parameter order. If a
        // definition is missing, get throws before the constructor runs.
        return CheckoutViewModel(
            scope.get<CompanyRepository>(),
            scope.get<CartRepository>(),
            scope.get<OrderRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<UserRepository>(),
            scope.get<DeliveryRepository>()
        )
    }
}
