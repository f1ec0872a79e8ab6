/*
 * Keeps compilations fetched from the server in Room, together with their sorted products and user
 * groups, and serves them back as Rx streams filtered by company group. Writes go through
 * saveCompilations or saveCompilationEntity. saveCompilations replaces a whole group, while
 * saveCompilationEntity upserts one compilation. Each runs its inserts in one transaction, and the
 * Async variants wrap them in a Completable that does the work only when subscribed. Flowable
 * reads emit again whenever Room sees the table change, while Single reads run once.
 */
package com.brisavel.sabotage.data.db.compilation

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.brisavel.sabotage.data.api.sabotage.response.CompilationResponse
import com.brisavel.sabotage.data.entity.compilation.CompilationEntity
import com.brisavel.sabotage.data.entity.compilation.CompilationModel
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.entity.compilation.UserGroupEntity
import com.brisavel.sabotage.data.mappers.mapToEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
abstract class CompilationDao {

    @Query("SELECT * FROM compilation WHERE companyGroup = :group ORDER BY id")
    abstract fun getPersonalCompilations(group: String): Flowable<List<CompilationModel>>

    /**
     * Only compilations flagged compilationDefault = 1 in the group, sorted by name; rows that
     * existed before migration 3 to 4 hold 0 there.
     */
    @Query("SELECT DISTINCT * FROM compilation WHERE compilationDefault = 1 AND companyGroup = :group ORDER BY name")
    abstract fun getDefaultCompilations(group: String): Flowable<List<CompilationModel>>

    @Query("SELECT DISTINCT * FROM compilation WHERE compilationDefault = 1 AND companyGroup = :group ORDER BY name")
    abstract fun getProposedCompilations(group: String): Flowable<List<CompilationModel>>

    /**
     * Emits once; when no row has that id, Room signals an error instead of a value.
     */
    @Query("SELECT * FROM compilation WHERE id = :compilationId")
    abstract fun getSingleCompilationById(compilationId: Int): Single<CompilationModel>

    @Query("SELECT * FROM compilation WHERE id = :compilationId")
    abstract fun getCompilationById(compilationId: Int): Flowable<CompilationModel>

    /**
     * sorted_product is keyed by id and compilationId together, so a product in several
     * compilations matches several rows and only one of them is emitted.
     */
    @Query("SELECT * FROM sorted_product WHERE id = :productId")
    abstract fun getProductById(productId: String): Single<SortedProductEntity>

    /**
     * Changes every row with that product id, so the flag is set in each compilation that holds
     * the product.
     */
    @Query("UPDATE sorted_product SET isFavorite = :favorite WHERE id = :id")
    abstract fun updateFavoriteStatusByProductId(id: String, favorite: Boolean): Completable

    @Delete
    abstract fun deleteProduct(product: SortedProductEntity) : Completable

    /**
     * REPLACE overwrites any stored row with the same id and compilationId.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveSortedProducts(products: List<SortedProductEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveUserGroups(groups: List<UserGroupEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract fun saveCompilation(compilationEntity: CompilationEntity)

    @Query("DELETE FROM compilation WHERE companyGroup = :group")
    abstract fun deleteCompilationsByGroup(group: String)

    @Query("DELETE FROM compilation WHERE id = :compilationId")
    abstract fun deleteCompilationById(compilationId: Int) : Completable

    @Transaction
    open fun saveCompilations(compilations: List<CompilationResponse>, group: String) {
        // Clearing the group first drops compilations the response no longer contains; inside the
        // transaction, readers never see the group empty midway.
        deleteCompilationsByGroup(group)
        compilations.forEach { compilation ->
            saveCompilation(compilation.mapToEntity(group))
            // A null list saves nothing; products and user groups are tied to their compilation
            // through its id.
            compilation.sortedProductList?.map {
                it.mapToEntity(compilation.id)
            }?.let { saveSortedProducts(it) }
            compilation.userGroups?.map {
                it.mapToEntity(compilation.id)
            }?.let { saveUserGroups(it) }
        }
    }

    fun saveCompilationsAsync(compilations: List<CompilationResponse>, group: String) : Completable {
        // Nothing runs until subscription, and then on the subscribing thread; an exception thrown
        // by the transaction reaches the subscriber as onError.
        return Completable.create {
            saveCompilations(compilations, group)
            it.onComplete()
        }
    }

    @Transaction
    open fun saveCompilationEntity(compilation: CompilationResponse, group: String) {
        // Unlike saveCompilations, nothing is deleted, so the group's other compilations stay and
        // only a row with the same key is replaced.
        saveCompilation(compilation.mapToEntity(group))
        compilation.sortedProductList?.map {
            it.mapToEntity(compilation.id)
        }?.let { saveSortedProducts(it) }
        compilation.userGroups?.map {
            it.mapToEntity(compilation.id)
        }?.let { saveUserGroups(it) }
    }

    fun saveCompilationAsync(compilation: CompilationResponse, group: String) : Completable {
        return Completable.create {
            saveCompilationEntity(compilation, group)
            it.onComplete()
        }
    }
}
