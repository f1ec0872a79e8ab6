/*
 * Room access to the card table: saveCard replaces any card with the same primary key, getCards
 * streams the whole table on each change, and clear empties it.
 */
package com.brisavel.sabotage.data.db.payment

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.brisavel.sabotage.data.entity.payment.CardEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface PaymentDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveCard(card: CardEntity): Completable

    @Query("SELECT * FROM card")
    fun getCards(): Flowable<List<CardEntity>>

    @Query("DELETE FROM card")
    fun clear(): Completable
}
