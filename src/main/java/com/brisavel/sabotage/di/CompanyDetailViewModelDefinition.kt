/*
 * Builds the company-detail view model for Koin, resolving the company and shared-preference
 * repositories from the current scope and passing them in that order.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.company.detail.CompanyDetailViewModel
import org.koin.core.definition.Definition

val CompanyDetailViewModelDefinition: Definition<CompanyDetailViewModel> = {
    CompanyDetailViewModel(
        get<CompanyRepository>(),
        get<SharedPreferenceRepository>()
    )
}
