/*
 * Builds the pick-up delivery fragment's view model for Koin, resolving only the delivery and user
 * repositories from the current scope, in constructor order.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup.DeliveryPickUpViewModel
import org.koin.core.definition.Definition

val DeliveryPickUpViewModelDefinition: Definition<DeliveryPickUpViewModel> = {
    DeliveryPickUpViewModel(
        get<DeliveryRepository>(),
        get<UserRepository>()
    )
}
