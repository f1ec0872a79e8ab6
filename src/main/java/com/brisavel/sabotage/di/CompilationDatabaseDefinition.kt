/*
 * Builds the Room CompilationDatabase, backed by the file compilation.db, as a Koin definition.
 * Schema upgrades run through three chained migrations, and any upgrade they cannot cover wipes
 * the tables.
 */
package com.brisavel.sabotage.di

import androidx.room.Room
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_1_2
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_2_3
import com.brisavel.sabotage.data.db.compilation.COMPILATION_MIGRATION_3_4
import com.brisavel.sabotage.data.db.compilation.CompilationDatabase
import org.koin.android.ext.koin.androidContext
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompilationDatabaseDefinition : Function2<Scope, ParametersHolder, CompilationDatabase> {
    /**
     * androidContext() throws if no Android context was registered with Koin when it started.
     */
    override fun invoke(scope: Scope, params: ParametersHolder): CompilationDatabase {
        // Migrations chain 1→2→3→4, so a version 1 file runs all three in order. With no matching
        // path, fallbackToDestructiveMigration drops and recreates the tables, and the stored rows
        // are lost.
        return Room.databaseBuilder(
            scope.androidContext(),
            CompilationDatabase::class.java,
            "compilation.db"
        )
            .addMigrations(
                COMPILATION_MIGRATION_1_2,
                COMPILATION_MIGRATION_2_3,
                COMPILATION_MIGRATION_3_4
            )
            .fallbackToDestructiveMigration()
            .build()
    }
}
