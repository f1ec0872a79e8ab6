/*
 * Carries the company schema from version 1 to 9 through eight Migration objects that run raw SQL.
 * Most steps add one table or column. New NOT NULL columns get a default so existing rows stay
 * valid, and nullable ones default to NULL. Room runs the steps in order from the stored version
 * and then checks the tables against the entities of CompanyDatabase, so the SQL must match those
 * entities exactly.
 */
package com.brisavel.sabotage.data.db.company

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val COMPANY_MIGRATION_1_2 = object : Migration(1, 2) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// AUTOINCREMENT gives each email row a new integer id that is never reused, even after
		// deletes.
		database.execSQL("CREATE TABLE `company_emails` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `companyId` TEXT NOT NULL, `email` TEXT NOT NULL)")
	}
}

val COMPANY_MIGRATION_2_3 = object : Migration(2, 3) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE TABLE IF NOT EXISTS `license` (`id` TEXT NOT NULL, `companyId` TEXT NOT NULL, `blocked` INTEGER NOT NULL, `type` INTEGER NOT NULL, `validFrom` INTEGER NOT NULL, `validTo` INTEGER NOT NULL, PRIMARY KEY(`id`))")
	}
}

val COMPANY_MIGRATION_3_4 = object : Migration(3, 4) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("ALTER TABLE `company` ADD dateEndPromoTradability INTEGER DEFAULT NULL")
	}
}

val COMPANY_MIGRATION_4_5 = object : Migration(4, 5) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// DEFAULT 0 NOT NULL sets confirmed to 0 on every existing company row.
		database.execSQL("ALTER TABLE `company` ADD COLUMN confirmed INTEGER DEFAULT 0 NOT NULL")
	}
}

val COMPANY_MIGRATION_5_6 = object : Migration(5, 6) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// Rows are keyed on id alone, so under REPLACE a second product with the same id replaces
		// the first.
		database.execSQL(
				"CREATE TABLE IF NOT EXISTS `booking_product` (`customerId` TEXT NOT NULL, `dateTo` TEXT NOT NULL, " +
						"`bookingQuantity` INTEGER NOT NULL, `article` TEXT, `brand` TEXT, `color` TEXT, " +
						"`country` TEXT, `favorite` INTEGER NOT NULL, `id` TEXT NOT NULL, `image` TEXT, " +
						"`name` TEXT, `price` REAL NOT NULL, `quantity` REAL NOT NULL, `region` TEXT, " +
						"`style` TEXT, `supplierId` TEXT NOT NULL, `type` TEXT, `uom` TEXT, " +
						"`uuid` TEXT NOT NULL, `vintage` INTEGER NOT NULL, `volume` REAL NOT NULL, PRIMARY KEY(`id`))"
		)
	}
}

val COMPANY_MIGRATION_6_7 = object :Migration (6,7) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("ALTER TABLE `booking_product` ADD grapeSort TEXT DEFAULT NULL")
		database.execSQL("ALTER TABLE `booking_product` ADD farming TEXT DEFAULT NULL")
	}
}

val COMPANY_MIGRATION_7_8 = object :Migration (7,8) {
	override fun migrate(database: SupportSQLiteDatabase) {
		// Every existing booking product gets visible set to 0.
		database.execSQL("ALTER TABLE `booking_product` ADD visible INTEGER DEFAULT 0 NOT NULL")
	}
}

/**
 * Brings the tables to what the entities hold: the company_emails indexes, the license table
 * with its company foreign key and index (rebuilt, keeping the rows), and the additional_fields
 * and contacts tables.
 */
val COMPANY_MIGRATION_8_9 = object :Migration (8,9) {
	override fun migrate(database: SupportSQLiteDatabase) {
		database.execSQL("CREATE INDEX IF NOT EXISTS `index_company_emails_companyId` ON `company_emails` (`companyId`)")
		database.execSQL("CREATE INDEX IF NOT EXISTS `index_company_emails_id` ON `company_emails` (`id`)")
		database.execSQL("CREATE INDEX IF NOT EXISTS `index_company_emails_email` ON `company_emails` (`email`)")
		// SQLite's ALTER TABLE cannot add a foreign key, so the table is rebuilt: license_new is
		// created with the key, the rows are copied, the old table is dropped and the new one
		// renamed.
		database.execSQL("CREATE TABLE IF NOT EXISTS `license_new` (`id` TEXT NOT NULL, `companyId` TEXT NOT NULL, `blocked` INTEGER NOT NULL, `type` INTEGER NOT NULL, `validFrom` INTEGER NOT NULL, `validTo` INTEGER NOT NULL, PRIMARY KEY(`id`), FOREIGN KEY(`companyId`) REFERENCES `company`(`id`) ON UPDATE NO ACTION ON DELETE NO ACTION )")
		// Naming the columns in license_new's order puts each copied value into the same column it
		// came from.
		database.execSQL("INSERT INTO `license_new` SELECT `id`, `companyId`, `blocked`, `type`, `validFrom`, `validTo` FROM `license`")
		database.execSQL("DROP TABLE `license`")
		database.execSQL("ALTER TABLE `license_new` RENAME TO `license`")
		// The index is created after the rename because dropping license also dropped any index on
		// it.
		database.execSQL("CREATE INDEX IF NOT EXISTS `index_license_companyId` ON `license` (`companyId`)")
		database.execSQL("CREATE TABLE IF NOT EXISTS `additional_fields` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
		database.execSQL("CREATE TABLE IF NOT EXISTS `contacts` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
	}
}
