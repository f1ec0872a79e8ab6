/*
 * Supplies FavoriteDao to Koin by passing one dependency from the scope to getFavoriteDao.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.favorite.FavoriteDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteDaoDefinition : Function2<Scope, ParametersHolder, FavoriteDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): FavoriteDao {
        // The requested type is inferred from getFavoriteDao's parameter.
        return getFavoriteDao(scope.get())
    }
}
