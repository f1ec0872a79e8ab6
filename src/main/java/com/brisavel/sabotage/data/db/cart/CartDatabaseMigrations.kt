/*
 * Upgrades the cart schema from 1 to 2 by emptying the table and then adding supplierId.
 */
package com.brisavel.sabotage.data.db.cart

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

val CART_MIGRATION_1_2 = object : Migration (1, 2) {
    override fun migrate(database: SupportSQLiteDatabase) {
        database.execSQL("DELETE FROM cart")
        // SQLite only adds a NOT NULL column when the column has a non-null default.
        database.execSQL("ALTER TABLE `cart` ADD supplierId TEXT NOT NULL DEFAULT \"\"")
    }
}
