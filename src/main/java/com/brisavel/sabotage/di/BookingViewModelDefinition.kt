/*
 * Koin factory for BookingViewModel. Each call pulls five repositories from the scope: cart,
 * company, shared preferences, products and favorites. Resolution parameters are not read.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.booking.BookingViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object BookingViewModelDefinition : Function2<Scope, ParametersHolder, BookingViewModel> {
    /**
     * The arguments are positional, so this list must follow the order of BookingViewModel's
     * constructor; scope.get fails at resolution if any of the five types has no definition.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): BookingViewModel =
            BookingViewModel(scope.get<CartRepository>(), scope.get<CompanyRepository>(), scope.get<SharedPreferenceRepository>(), scope.get<ProductsRepository>(), scope.get<FavoriteRepository>())
}
