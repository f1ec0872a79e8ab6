/*
 * Gives Koin a CheckoutContactsViewModel made with its no-argument constructor, so nothing is
 * looked up in the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.checkout.CheckoutContactsViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CheckoutContactsViewModelFactory : Function2<Scope, ParametersHolder, CheckoutContactsViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CheckoutContactsViewModel {
        // Each call returns a separate instance.
        return CheckoutContactsViewModel()
    }
}
