/*
 * Room database at schema version 10 over the user, token, news, user_contact and push tables,
 * with userDao as its only access point. Chained, the migrations in UserDatabaseMigrations lead
 * from version 1 to this version 10.
 */
package com.brisavel.sabotage.data.db.user

import androidx.room.Database
import androidx.room.RoomDatabase

import com.brisavel.sabotage.data.entity.user.NewsEntity
import com.brisavel.sabotage.data.entity.user.PushEntity
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.entity.user.UserEntity

@Database(
    entities = [
        UserEntity::class,
        TokenEntity::class,
        NewsEntity::class,
        UserContactEntity::class,
        PushEntity::class,
    ],
    version = 10
)
abstract class UserDatabase : RoomDatabase() {

    abstract fun userDao(): UserDao
}
