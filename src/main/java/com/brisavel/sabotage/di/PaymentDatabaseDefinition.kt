/*
 * Builds the Room PaymentDatabase in payment.db as a Koin definition. It registers no migrations.
 */
package com.brisavel.sabotage.di

import androidx.room.Room
import com.brisavel.sabotage.data.db.payment.PaymentDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaymentDatabaseDefinition : Function2<Scope, ParametersHolder, PaymentDatabase> {
    override fun invoke(scope: Scope, params: ParametersHolder): PaymentDatabase {
        // Without migrations, any schema version change makes Room drop and recreate the tables,
        // and the stored payment rows are deleted.
        return Room.databaseBuilder(
            scope.androidContext(),
            PaymentDatabase::class.java,
            "payment.db"
        )
            .fallbackToDestructiveMigration()
            .build()
    }
}
