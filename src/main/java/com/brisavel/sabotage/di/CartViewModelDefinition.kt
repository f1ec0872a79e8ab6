/*
 * Builds the cart view model for Koin from six repositories resolved in the current scope,
 * including the shared-preference one that the B2C cart definition does not take.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CustomerRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.cart.CartViewModel
import org.koin.core.definition.Definition

/**
 * Koin runs this lambda whenever it needs an instance; the arguments are positional and must match
 * the constructor's order.
 */
val CartViewModelDefinition: Definition<CartViewModel> = {
    CartViewModel(
        get<CartRepository>(),
        get<ProductsRepository>(),
        get<DiscountRepository>(),
        get<SharedPreferenceRepository>(),
        get<CustomerRepository>(),
        get<FavoriteRepository>()
    )
}
