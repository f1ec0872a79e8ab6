/*
 * Room queries over the user, token, news, user_contact and push tables. Most reads come as a
 * Flowable, which emits again whenever the table changes, or a Single, which emits once; a few
 * block and return the value directly. Writes with no return type also run on the calling thread,
 * while the others return Completable. Every insert uses REPLACE, so a row whose primary key
 * already exists is deleted and written again rather than failing.
 */
package com.brisavel.sabotage.data.db.user

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update

import com.brisavel.sabotage.data.entity.user.NewsEntity
import com.brisavel.sabotage.data.entity.user.PushEntity
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.entity.user.UserEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface UserDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insertUserInfo(user: UserEntity): Completable

    @Update
    fun updateUserInfo(userEntity: UserEntity): Completable

    @Update
    fun updateUserInfoSync(userEntity: UserEntity)

    /**
     * The user queries have no LIMIT, so if several rows exist Room returns the first. With no
     * row, this Flowable emits nothing, getUserInfoSingle fails with EmptyResultSetException and
     * getUserInfoSync returns null.
     */
    @Query("SELECT * FROM user")
    fun getUserInfo(): Flowable<UserEntity>

    @Query("SELECT * FROM user")
    fun getUserInfoSingle(): Single<UserEntity>

    @Query("SELECT * FROM user")
    fun getUserInfoSync(): UserEntity?

    @Query("SELECT sub FROM user")
    fun getUserSub(): Single<String>

    @Query("DELETE FROM token")
    fun deleteToken()

    @Query("SELECT * FROM token")
    fun getToken(): TokenEntity?

    @Query("SELECT * FROM token")
    fun getTokenFlowable(): Flowable<TokenEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveToken(tokenEntity: TokenEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveTokenSync(tokenEntity: TokenEntity)

    @Query("SELECT * FROM news")
    fun getNewsIds(): List<NewsEntity>

    @Query("SELECT * FROM news")
    fun getNewsIdsFlowable(): Flowable<List<NewsEntity>>

    /**
     * LIMIT 1 on the primary key returns at most one row; if no row has the id, the Single fails
     * instead of emitting.
     */
    @Query("SELECT * FROM news WHERE id = :id LIMIT 1")
    fun getNewsIdById(id: Long): Single<NewsEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveNewsId(news: NewsEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUserContact(userContactEntity: UserContactEntity): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveUserContacts(userContactEntity: List<UserContactEntity>)

    @Query("SELECT * FROM user_contact WHERE id = :id")
    fun getUserContact(id: Int): Single<UserContactEntity>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun savePushMessage(entity: PushEntity): Completable

    @Query("SELECT * FROM push")
    fun findAllMessages(): Flowable<List<PushEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun savePushMessages(entities: List<PushEntity>): Completable
}
