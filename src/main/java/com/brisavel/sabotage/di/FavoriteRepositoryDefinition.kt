/*
 * Koin definition for FavoriteRepository. It resolves three DAOs (favorite, catalog and company)
 * and SabotageApi from the scope, then hands them to the constructor by name. Resolution
 * parameters are ignored.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.favorite.FavoriteDao
import com.brisavel.sabotage.data.repository.FavoriteRepository
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteRepositoryDefinition : Function2<Scope, ParametersHolder, FavoriteRepository> {
    /**
     * Named arguments keep this call correct if the constructor's parameter order changes. Each of
     * the four types still needs its own definition in the container.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FavoriteRepository =
            FavoriteRepository(
                    favoriteDao = scope.get<FavoriteDao>(),
                    catalogDao = scope.get<CatalogDao>(),
                    companyDao = scope.get<CompanyDao>(),
                    api = scope.get<SabotageApi>()
            )
}
