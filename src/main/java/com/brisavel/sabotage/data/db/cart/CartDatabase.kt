/*
 * Room database for the cart table at schema version 2, the version CART_MIGRATION_1_2 ends at.
 */
package com.brisavel.sabotage.data.db.cart

import androidx.room.Database
import androidx.room.RoomDatabase
import com.brisavel.sabotage.data.entity.cart.CartItemEntity

@Database(entities = [CartItemEntity::class], version = 2, exportSchema = false)
abstract class CartDatabase : RoomDatabase() {

	abstract fun cartDao(): CartDao

}
