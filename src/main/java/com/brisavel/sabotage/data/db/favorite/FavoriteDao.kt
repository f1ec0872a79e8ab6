/*
 * Room access to the favorite table: an insert replaces any row with the same key, and the read
 * streams rows as a Flowable.
 */
package com.brisavel.sabotage.data.db.favorite

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity

import io.reactivex.Completable
import io.reactivex.Flowable

@Dao
interface FavoriteDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addToFavorite(favoriteItem: FavoriteItemEntity) : Completable

    /**
     * Typed as a single entity, so each change emits one row rather than the whole list.
     */
    @Query("SELECT * FROM favorite")
    fun getFavorite() : Flowable<FavoriteItemEntity>
}
