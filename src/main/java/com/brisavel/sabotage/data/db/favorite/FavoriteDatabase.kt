/*
 * Room database at version 1 whose only table is favorite, reached through favoriteDao.
 */
package com.brisavel.sabotage.data.db.favorite

import androidx.room.Database
import androidx.room.RoomDatabase
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity

@Database(entities = [FavoriteItemEntity::class], version = 1)
abstract class FavoriteDatabase : RoomDatabase() {
    abstract fun favoriteDao() : FavoriteDao
}
