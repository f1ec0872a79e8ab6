/*
 * Builds an AddEmailViewModel for Koin by looking up its single dependency, CompanyRepository, in
 * the scope the factory is called with.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.ui.company.email.AddEmailViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object AddEmailViewModelFactory : Function2<Scope, ParametersHolder, AddEmailViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): AddEmailViewModel {
        // Every call returns a new view model, and the repository is looked up by type.
        return AddEmailViewModel(
            scope.get<CompanyRepository>()
        )
    }
}
