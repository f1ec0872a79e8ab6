/*
 * Steps the catalog schema from version 1 to 7, with each Migration running raw SQL that adds a
 * table or columns. Room applies them in order from the stored version, so a database at 4 runs
 * 4→5, 5→6 and then 6→7. The SQL must match the entities' columns, types and nullability, or
 * Room's check after migrating fails.
 */
package com.brisavel.sabotage.data.db.catalog

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val CATALOG_MIGRATION_1_2 = object : Migration(1, 2) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE `types` (`value` TEXT NOT NULL, PRIMARY KEY(`value`))")
	}
}

val CATALOG_MIGRATION_2_3 = object : Migration(2, 3) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE `supplier` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `photo` TEXT NOT NULL, `minOrderAmount` REAL NOT NULL, `minOrderQuantity` INTEGER NOT NULL, `postpayment` TEXT, `postpaymentLicense` TEXT, `prepayment` TEXT, `prepaymentLicense` TEXT, PRIMARY KEY(`id`))")
	}
}

val CATALOG_MIGRATION_3_4 = object : Migration(3, 4) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// Nullable columns with a NULL default leave every existing supplier row valid.
		database.execSQL("ALTER TABLE `supplier` ADD prepaymentTradability TEXT DEFAULT NULL")
		database.execSQL("ALTER TABLE `supplier` ADD postpaymentTradability TEXT DEFAULT NULL")
	}
}

val CATALOG_MIGRATION_4_5 = object : Migration(4, 5) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE `b2c_discount` (`parameter` TEXT NOT NULL, `attribute1` INTEGER NOT NULL, `attribute2` INTEGER NOT NULL, PRIMARY KEY(`parameter`))")
	}
}

val CATALOG_MIGRATION_5_6 = object : Migration (5, 6) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// IF NOT EXISTS keeps this step from failing when the table already exists.
		database.execSQL("CREATE TABLE IF NOT EXISTS `structural_types` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, PRIMARY KEY(`id`))")
		database.execSQL("CREATE TABLE IF NOT EXISTS `varietal_composition` (`name` TEXT NOT NULL, PRIMARY KEY(`name`))")
	}
}

val CATALOG_MIGRATION_6_7 = object : Migration (6, 7) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `upsale_product` (`id` TEXT NOT NULL, `uuid` TEXT, `supplierId` TEXT, `image` TEXT, `name` TEXT, `price` REAL NOT NULL, `quantity` INTEGER NOT NULL, `article` TEXT NOT NULL, `bookingQuantity` INTEGER NOT NULL, PRIMARY KEY(`id`))")
	}
}
