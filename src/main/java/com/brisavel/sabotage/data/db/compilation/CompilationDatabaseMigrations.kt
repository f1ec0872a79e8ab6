/*
 * Carries an existing compilation database from version 1 to 5, one step per version, once the
 * steps are registered with the Room builder. The first three steps only add columns, so stored
 * rows keep their data and take each column's default. The fourth step rebuilds sorted_product.
 */
package com.brisavel.sabotage.data.db.compilation

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val COMPILATION_MIGRATION_1_2 = object : Migration(1, 2){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `sorted_product` ADD bookingQuantity INTEGER DEFAULT 0")
    }
}

val COMPILATION_MIGRATION_2_3 = object : Migration(2, 3){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `sorted_product` ADD grapeSort TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `sorted_product` ADD farming TEXT DEFAULT NULL")
    }
}

val COMPILATION_MIGRATION_3_4 = object : Migration(3, 4){
    override fun migrate(database: SupportSQLiteDatabase) {
        // SQLite accepts a NOT NULL column in ALTER TABLE only with a default, so existing
        // compilations become non-default (0) and existing products invisible (0).
        database.execSQL("ALTER TABLE `compilation` ADD compilationDefault INTEGER DEFAULT 0 NOT NULL")
        database.execSQL("ALTER TABLE `sorted_product` ADD visible INTEGER DEFAULT 0 NOT NULL")
    }
}

/**
 * bookingQuantity came in nullable (1 to 2) while the entity holds a number, so sorted_product is
 * rebuilt with the column NOT NULL, keeping the rows (a missing quantity becomes 0).
 */
val COMPILATION_MIGRATION_4_5 = object : Migration(4, 5){
    override fun migrate(database: SupportSQLiteDatabase) {
        // One list names the columns on both sides of the copy, so values land by name whatever
        // column order the old table kept.
        val columns = "`compilationId`, `article`, `brand`, `color`, `country`, `farming`, `isFavorite`, `grapeSort`, `id`, `image`, `name`, `price`, `quantity`, `region`, `style`, `supplierId`, `transcription`, `type`, `uom`, `uuid`, `vintage`, `volume`, `bookingQuantity`, `visible`"
        database.execSQL("CREATE TABLE IF NOT EXISTS `sorted_product_new` (`compilationId` INTEGER NOT NULL, `article` TEXT, `brand` TEXT, `color` TEXT, `country` TEXT, `farming` TEXT, `isFavorite` INTEGER NOT NULL, `grapeSort` TEXT, `id` TEXT NOT NULL, `image` TEXT, `name` TEXT, `price` REAL NOT NULL, `quantity` REAL NOT NULL, `region` TEXT, `style` TEXT, `supplierId` TEXT, `transcription` TEXT, `type` TEXT, `uom` TEXT, `uuid` TEXT, `vintage` INTEGER NOT NULL, `volume` REAL NOT NULL, `bookingQuantity` INTEGER NOT NULL, `visible` INTEGER NOT NULL, PRIMARY KEY(`id`, `compilationId`))")
        // Only the SELECT side gets IFNULL, so a row whose bookingQuantity is NULL is copied with
        // 0; a repeated key overwrites the earlier row instead of failing the copy.
        database.execSQL("INSERT OR REPLACE INTO `sorted_product_new` ($columns) SELECT ${columns.replace("`bookingQuantity`", "IFNULL(`bookingQuantity`, 0)")} FROM `sorted_product`")
        // The old table is dropped only after its rows are copied, and the rename gives the new
        // table the name the entity uses.
        database.execSQL("DROP TABLE `sorted_product`")
        database.execSQL("ALTER TABLE `sorted_product_new` RENAME TO `sorted_product`")
    }
}
