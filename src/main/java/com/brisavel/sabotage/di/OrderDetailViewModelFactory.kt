/*
 * Creates an OrderDetailViewModel for Koin from five repositories covering orders, cart, products,
 * favorites and shared preferences. Each one is looked up by type in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.order.detail.OrderDetailViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OrderDetailViewModelFactory : Function2<Scope, ParametersHolder, OrderDetailViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): OrderDetailViewModel {
        // If any of the five types has no definition, the lookup throws, so no partly wired view
        // model is ever created.
        return OrderDetailViewModel(
            scope.get<OrderRepository>(),
            scope.get<CartRepository>(),
            scope.get<ProductsRepository>(),
            scope.get<FavoriteRepository>(),
            scope.get<SharedPreferenceRepository>()
        )
    }
}
