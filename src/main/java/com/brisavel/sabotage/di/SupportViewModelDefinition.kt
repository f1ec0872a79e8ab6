/*
 * Builds the support view model for Koin, injecting only the shared-preference repository resolved
 * from the current scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.support.SupportViewModel
import org.koin.core.definition.Definition

val SupportViewModelDefinition: Definition<SupportViewModel> = {
    SupportViewModel(
        get<SharedPreferenceRepository>()
    )
}
