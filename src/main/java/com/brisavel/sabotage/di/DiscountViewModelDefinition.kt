/*
 * Builds the discount view model for Koin, injecting only the user repository from the current
 * scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.discount.DiscountViewModel
import org.koin.core.definition.Definition

val DiscountViewModelDefinition: Definition<DiscountViewModel> = {
    DiscountViewModel(
        get<UserRepository>()
    )
}
