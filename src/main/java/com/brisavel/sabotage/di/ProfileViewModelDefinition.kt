/*
 * Builds the profile view model for Koin, the widest definition here, resolving eight repositories
 * from the current scope and passing them positionally to its constructor.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.DbRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.profile.ProfileViewModel
import org.koin.core.definition.Definition

/**
 * Each get must find a registered definition or creation fails; keep the calls in the
 * constructor's parameter order.
 */
val ProfileViewModelDefinition: Definition<ProfileViewModel> = {
    ProfileViewModel(
        get<UserRepository>(),
        get<CompanyRepository>(),
        get<SharedPreferenceRepository>(),
        get<DbRepository>(),
        get<OrderRepository>(),
        get<DeliveryRepository>(),
        get<ProductsRepository>(),
        get<RegistrationRepository>()
    )
}
