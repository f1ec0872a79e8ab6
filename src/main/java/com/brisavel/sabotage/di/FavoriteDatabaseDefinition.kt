/*
 * Builds the Room FavoriteDatabase in favorite.db as a Koin definition. It registers no
 * migrations.
 */
package com.brisavel.sabotage.di

import androidx.room.Room
import com.brisavel.sabotage.data.db.favorite.FavoriteDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteDatabaseDefinition : Function2<Scope, ParametersHolder, FavoriteDatabase> {
    override fun invoke(scope: Scope, params: ParametersHolder): FavoriteDatabase {
        // With no migrations added, any schema version change makes Room drop and recreate the
        // tables, so saved favorites are erased.
        return Room.databaseBuilder(
            scope.androidContext(),
            FavoriteDatabase::class.java,
            "favorite.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }
}
