/*
 * Gives Koin a CompanyListViewModel built from the CompanyRepository and
 * SharedPreferenceRepository found in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.company.list.CompanyListViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompanyListViewModelFactory : Function2<Scope, ParametersHolder, CompanyListViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): CompanyListViewModel {
        // Both lookups run on every call, so each request gets a new view model wired to whatever
        // the scope resolves at that moment.
        return CompanyListViewModel(
            scope.get<CompanyRepository>(),
            scope.get<SharedPreferenceRepository>()
        )
    }
}
