/*
 * Builds the NP delivery fragment's view model for Koin from delivery, user, shared-preference and
 * order repositories resolved in the current scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPViewModel
import org.koin.core.definition.Definition

/**
 * Creation fails when this runs if any of these four types has no Koin definition.
 */
val DeliveryNPViewModelDefinition: Definition<DeliveryNPViewModel> = {
    DeliveryNPViewModel(
        get<DeliveryRepository>(),
        get<UserRepository>(),
        get<SharedPreferenceRepository>(),
        get<OrderRepository>()
    )
}
