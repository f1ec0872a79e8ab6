/*
 * Supplies CatalogDao to Koin; the object's Function2 shape matches Koin's definition lambda type.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.catalog.CatalogDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CatalogDaoDefinition : Function2<Scope, ParametersHolder, CatalogDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): CatalogDao {
        // The single dependency is looked up by the type getCatalogDao expects.
        return getCatalogDao(scope.get())
    }
}
