/*
 * Builds the filter view model for Koin, resolving the products and shared-preference repositories
 * from the current scope and passing them in constructor order.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.filter.FilterViewModel
import org.koin.core.definition.Definition

val FilterViewModelDefinition: Definition<FilterViewModel> = {
    FilterViewModel(
        get<ProductsRepository>(),
        get<SharedPreferenceRepository>()
    )
}
