/*
 * Room database holding only the card table, at schema version 1, reached through paymentDao.
 */
package com.brisavel.sabotage.data.db.payment

import androidx.room.Database
import androidx.room.RoomDatabase

import com.brisavel.sabotage.data.entity.payment.CardEntity

@Database(
    entities = [CardEntity::class],
    version = 1
)
abstract class PaymentDatabase : RoomDatabase() {

    abstract fun paymentDao(): PaymentDao
}
