/*
 * Wires a DeliveryCourierViewModel for Koin from seven repositories, more than any other factory
 * here. Each one is looked up by type in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

/**
 * Takes a Scope first and a ParametersHolder second, which matches a Koin definition lambda with
 * Scope as its receiver.
 */
internal object DeliveryCourierViewModelFactory : Function2<Scope, ParametersHolder, DeliveryCourierViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): DeliveryCourierViewModel {
        // The lookups run from DeliveryRepository down to OrderRepository. If any one is missing,
        // construction stops with an exception.
        return DeliveryCourierViewModel(
            scope.get<DeliveryRepository>(),
            scope.get<CartRepository>(),
            scope.get<DiscountRepository>(),
            scope.get<ProductsRepository>(),
            scope.get<UserRepository>(),
            scope.get<SharedPreferenceRepository>(),
            scope.get<OrderRepository>()
        )
    }
}
