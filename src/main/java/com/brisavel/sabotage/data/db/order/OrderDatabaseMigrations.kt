/*
 * Carries an order database from version 1 to 12, one step per version, once the steps are
 * registered with the Room builder. Most steps add columns with defaults, so rows are kept.
 * Several steps throw data away: 3 to 4 empties order_detail, 4 to 5 drops and recreates order, 6
 * to 7 and 7 to 8 empty delivery, and 11 to 12 rebuilds three tables empty. After each run Room
 * compares the tables with the entities, so a created table's columns, types and NOT NULL flags
 * must match them exactly.
 */
package com.brisavel.sabotage.data.db.order

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val ORDER_MIGRATION_1_2 = object : Migration(1, 2){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE order_detail ADD COLUMN stock INTEGER DEFAULT 0 NOT NULL")
    }
}

val ORDER_MIGRATION_2_3 = object : Migration(2, 3){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE order_detail ADD COLUMN favorite INTEGER DEFAULT 0 NOT NULL")
    }
}

val ORDER_MIGRATION_3_4 = object : Migration(3, 4){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing details are removed first, so the table is empty when the new column is added.
        database.execSQL("DELETE FROM order_detail")
        database.execSQL("ALTER TABLE order_detail ADD COLUMN supplierId TEXT DEFAULT \"\"")
    }
}

val ORDER_MIGRATION_4_5 = object : Migration(4, 5){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Every stored order is lost here, and the table is recreated with the full column set.
        database.execSQL("DROP TABLE `order`")
        database.execSQL("CREATE TABLE IF NOT EXISTS `order` (`amount` REAL NOT NULL, `b2b` INTEGER NOT NULL, `commentary` TEXT, `companyId` TEXT NOT NULL, `companyName` TEXT NOT NULL, `created` INTEGER NOT NULL, `creatorId` INTEGER NOT NULL, `creatorName` TEXT NOT NULL, `deliveryType` TEXT NOT NULL, `displayableDelivery` TEXT NOT NULL, `erpUuid` TEXT, `firstName` TEXT, `id` INTEGER NOT NULL, `lastName` TEXT, `number` TEXT, `orderGroupId` TEXT, `phone` TEXT, `pickupAddressId` INTEGER, `prepayment` INTEGER NOT NULL, `status` TEXT NOT NULL, `supplierId` TEXT NOT NULL, `building` TEXT, `cityId` TEXT, `flat` INTEGER, `price` REAL, `regionId` TEXT, `streetId` TEXT, `cityName` TEXT, `deptName` TEXT, `siteKey` INTEGER, `date` INTEGER, `from` TEXT, `to` TEXT, PRIMARY KEY(`id`))")
        // This table is created here and removed again by ORDER_MIGRATION_8_9.
        database.execSQL("CREATE TABLE IF NOT EXISTS `order_display_items` (`id` INTEGER NOT NULL, `orderId` INTEGER NOT NULL, `amount` REAL NOT NULL, `article` TEXT NOT NULL, `brand` TEXT NOT NULL, `country` TEXT NOT NULL, `favorite` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `itemId` TEXT NOT NULL, `name` TEXT NOT NULL, `price` REAL NOT NULL, `qty` REAL NOT NULL, `stock` REAL NOT NULL, `uuid` TEXT NOT NULL, PRIMARY KEY(`id`))")
        // Details kept from earlier versions receive the default orderGroupId.
        database.execSQL("ALTER TABLE order_detail ADD COLUMN orderGroupId TEXT NOT NULL DEFAULT \"\"")
    }
}

val ORDER_MIGRATION_5_6 = object : Migration(5,6){
    // Empty because going from 5 to 6 changes no table; the object still gives that step a
    // migration path.
    override fun migrate(database: SupportSQLiteDatabase) {
    }
}

val ORDER_MIGRATION_6_7 = object : Migration(6,7){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Delivery rows are cleared, and the NOT NULL column needs its default of 99999 to be
        // added by ALTER TABLE.
        database.execSQL("DELETE FROM delivery")
        database.execSQL("ALTER TABLE delivery ADD COLUMN freeShippingUpperLimit REAL NOT NULL DEFAULT 99999")
    }
}

val ORDER_MIGRATION_7_8 = object : Migration(7,8){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DELETE FROM delivery")
        // This column is nullable, which matches the Float? that updateDeliveryByType writes into
        // it.
        database.execSQL("ALTER TABLE delivery ADD COLUMN deliveryExpressPrice REAL DEFAULT 0")
    }
}

val ORDER_MIGRATION_8_9 = object : Migration(8,9){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Drops the table that ORDER_MIGRATION_4_5 created.
        database.execSQL("DROP TABLE `order_display_items`")
    }
}

val ORDER_MIGRATION_9_10 = object : Migration(9, 10){
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("ALTER TABLE `order_detail` ADD grapeSort TEXT DEFAULT NULL")
        database.execSQL("ALTER TABLE `order_detail` ADD farming TEXT DEFAULT NULL")
    }
}

val ORDER_MIGRATION_10_11 = object : Migration(10, 11){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing orders count as not offline (0).
        database.execSQL("ALTER TABLE `order` ADD COLUMN isOfflineOrder INTEGER NOT NULL DEFAULT 0")
    }
}

/**
 * Brings the tables to what the entities hold: orders get visibility, order details get visible
 * and visibleB2c (and lose the supplierId of 3 to 4), and delivery and b2b_company take the
 * entities' columns. Details and delivery parameters are loaded from the server again, so those
 * tables start empty.
 */
val ORDER_MIGRATION_11_12 = object : Migration(11, 12){
    override fun migrate(database: SupportSQLiteDatabase) {
        // Existing orders are kept and become visible (1).
        database.execSQL("ALTER TABLE `order` ADD COLUMN visibility INTEGER NOT NULL DEFAULT 1")
        database.execSQL("DROP TABLE IF EXISTS `order_detail`")
        database.execSQL("CREATE TABLE IF NOT EXISTS `order_detail` (`orderId` INTEGER NOT NULL, `uuid` TEXT NOT NULL, `amount` INTEGER NOT NULL, `article` TEXT NOT NULL, `brand` TEXT NOT NULL, `country` TEXT NOT NULL, `farming` TEXT, `favorite` INTEGER NOT NULL, `grapeSort` TEXT, `id` INTEGER NOT NULL, `imageUrl` TEXT NOT NULL, `itemId` TEXT NOT NULL, `name` TEXT NOT NULL, `price` INTEGER NOT NULL, `qty` INTEGER NOT NULL, `stock` INTEGER NOT NULL, `orderGroupId` TEXT NOT NULL, `visible` INTEGER NOT NULL, `visibleB2c` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        database.execSQL("DROP TABLE IF EXISTS `delivery`")
        // Keyed by deliveryType alone, so the table holds one row per delivery type.
        database.execSQL("CREATE TABLE IF NOT EXISTS `delivery` (`deliveryType` INTEGER NOT NULL, `paramId` TEXT NOT NULL, `price` REAL NOT NULL, `freeShippingUpperLimit` REAL NOT NULL, `deliveryExpressPrice` REAL, PRIMARY KEY(`deliveryType`))")
        database.execSQL("DROP TABLE IF EXISTS `b2b_company`")
        // The B2B company table holds only an id.
        database.execSQL("CREATE TABLE IF NOT EXISTS `b2b_company` (`id` TEXT NOT NULL, PRIMARY KEY(`id`))")
    }
}
