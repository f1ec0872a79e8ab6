/*
 * Builds the company-code view model for Koin from the company repository plus LicenseDao, a
 * data-access object resolved straight from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.ui.company.code.CompanyCodeViewModel
import org.koin.core.definition.Definition

val CompanyCodeViewModelDefinition: Definition<CompanyCodeViewModel> = {
    CompanyCodeViewModel(
        get<CompanyRepository>(),
        get<LicenseDao>()
    )
}
