/*
 * Builds a CustomerServiceViewModel for Koin, taking its only dependency, SupplierRepository, from
 * the scope passed in.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.SupplierRepository
import com.brisavel.sabotage.ui.cart.dialog.CustomerServiceViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CustomerServiceViewModelFactory : Function2<Scope, ParametersHolder, CustomerServiceViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CustomerServiceViewModel {
        // If SupplierRepository has no definition in the scope, the lookup fails with Koin's
        // exception.
        return CustomerServiceViewModel(
            scope.get<SupplierRepository>()
        )
    }
}
