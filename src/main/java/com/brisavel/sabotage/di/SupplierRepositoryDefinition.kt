/*
 * Koin definition that builds SupplierRepository from CatalogDao alone, resolved from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.repository.SupplierRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object SupplierRepositoryDefinition : Function2<Scope, ParametersHolder, SupplierRepository> {
    /**
     * The DAO is passed by name. The parameters holder is never read, so any values passed at
     * resolution are dropped.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): SupplierRepository =
            SupplierRepository(
                    catalogDao = scope.get<CatalogDao>()
            )
}
