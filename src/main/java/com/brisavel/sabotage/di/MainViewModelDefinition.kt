/*
 * Builds the main view model for Koin from six repositories resolved in the current scope,
 * covering user, preferences, products, database, delivery and company data.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.DbRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.main.MainViewModel
import org.koin.core.definition.Definition

/**
 * The arguments are positional, so any change to the constructor's parameter order must be
 * mirrored in these get calls.
 */
val MainViewModelDefinition: Definition<MainViewModel> = {
    MainViewModel(
        get<UserRepository>(),
        get<SharedPreferenceRepository>(),
        get<ProductsRepository>(),
        get<DbRepository>(),
        get<DeliveryRepository>(),
        get<CompanyRepository>()
    )
}
