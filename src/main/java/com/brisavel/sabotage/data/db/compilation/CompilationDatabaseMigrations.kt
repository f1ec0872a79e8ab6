package com.brisavel.sabotage.data.db.compilation

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val COMPILATION_MIGRATION_1_2 = object : Migration(1, 2){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing rows get 0 for bookingQuantity; the column stays nullable.
        database.execSQL("ALTER TABLE `sorted_product` ADD bookingQuantity INTEGER DEFAULT 0")
    }
}

val COMPILATION_MIGRATION_2_3 = object : Migration(2, 3){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `sorted_product` ADD grapeSort TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `sorted_product` ADD farming TEXT DEFAULT NULL")
    }
}

/**
 * NOT NULL columns added by ALTER TABLE need a default, so existing rows get 0 for
 * compilationDefault and visible.
 */
val COMPILATION_MIGRATION_3_4 = object : Migration(3, 4){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `compilation` ADD compilationDefault INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE `sorted_product` ADD visible INTEGER DEFAULT 0 NOT NULL")
    }
}
