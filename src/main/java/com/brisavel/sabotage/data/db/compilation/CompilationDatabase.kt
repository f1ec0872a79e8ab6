/*
 * Room database for compilations, their sorted products and user groups, with DateConverter
 * applied to every entity and DAO in it.
 */
package com.brisavel.sabotage.data.db.compilation

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brisavel.sabotage.data.db.converter.DateConverter
import com.brisavel.sabotage.data.entity.compilation.CompilationEntity
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.entity.compilation.UserGroupEntity

/**
 * Version 5 is the target of COMPILATION_MIGRATION_4_5; any change to these entities needs a
 * higher version and a matching migration.
 */
@Database(entities = [CompilationEntity::class, SortedProductEntity::class, UserGroupEntity::class], version = 5)
@TypeConverters(
        DateConverter::class
)
abstract class CompilationDatabase : RoomDatabase() {
    abstract fun compilationDao(): CompilationDao

}
