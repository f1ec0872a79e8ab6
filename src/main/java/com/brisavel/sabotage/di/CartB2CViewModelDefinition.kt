/*
 * Builds the business-to-consumer cart view model for Koin by resolving seven repositories from
 * the active scope and handing them to its constructor.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SupplierRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.cart.b2c.CartB2CViewModel
import org.koin.core.definition.Definition

/**
 * Each get resolves by its type argument and fails if nothing is registered for it; the order must
 * follow the constructor's parameters.
 */
val CartB2CViewModelDefinition: Definition<CartB2CViewModel> = {
    CartB2CViewModel(
        get<CartRepository>(),
        get<ProductsRepository>(),
        get<FavoriteRepository>(),
        get<DiscountRepository>(),
        get<UserRepository>(),
        get<RegistrationRepository>(),
        get<SupplierRepository>()
    )
}
