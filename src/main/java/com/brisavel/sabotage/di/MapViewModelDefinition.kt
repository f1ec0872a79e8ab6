/*
 * Koin factory that builds MapViewModel with a CompanyRepository from the scope. Resolution
 * parameters are not used.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.ui.map.MapViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object MapViewModelDefinition : Function2<Scope, ParametersHolder, MapViewModel> {
    /**
     * The argument is named, so this call does not depend on where companyRepository sits in the
     * constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): MapViewModel =
            MapViewModel(
                    companyRepository = scope.get<CompanyRepository>()
            )
}
