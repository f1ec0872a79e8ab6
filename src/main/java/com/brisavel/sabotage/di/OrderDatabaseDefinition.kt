/*
 * Builds the Room OrderDatabase in order.db as a Koin definition. It registers no migrations.
 */
package com.brisavel.sabotage.di

import androidx.room.Room
import com.brisavel.sabotage.data.db.order.OrderDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OrderDatabaseDefinition : Function2<Scope, ParametersHolder, OrderDatabase> {
    override fun invoke(scope: Scope, params: ParametersHolder): OrderDatabase {
        // With no migrations, any schema version change makes Room drop and recreate the tables,
        // and stored orders are lost.
        return Room.databaseBuilder(scope.androidContext(), OrderDatabase::class.java, "order.db")
            .fallbackToDestructiveMigration()
            .build()
    }
}
