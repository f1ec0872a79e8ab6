/*
 * Declares the Room queries on the cart table. Reads come back as Single for one snapshot, or as
 * Flowable, which Room re-emits whenever the cart table changes. Writes come back as Completable.
 * Every insert uses REPLACE, so a row whose primary key is already stored is replaced whole.
 * Filters on id and supplierId use LIKE, so % and _ in the argument act as wildcards.
 */
package com.brisavel.sabotage.data.db.cart

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.brisavel.sabotage.data.entity.cart.CartItemEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface CartDao {

	@Query("SELECT * FROM cart WHERE supplierId LIKE :supplierId")
	fun getCartItems(supplierId: String): Single<List<CartItemEntity>>

	@Query("SELECT * FROM cart")
	fun getCartItems(): Single<List<CartItemEntity>>

	@Query("SELECT * FROM cart")
	fun getCartItemsSingle(): Single<List<CartItemEntity>>

	/**
	 * GROUP BY returns each supplierId once; for example, rows for A, A and B give [A, B].
	 */
	@Query("SELECT supplierId FROM cart GROUP BY supplierId")
	fun getCartSupplierIds(): Flowable<List<String>>

	@Query("DELETE FROM cart WHERE id LIKE :id")
	fun deleteCartItem(id: String): Completable

	@Query("DELETE FROM cart")
	fun clearCart(): Completable

	@Query("DELETE FROM cart WHERE supplierId LIKE :supplierId")
	fun clearCart(supplierId: String): Completable

	@Query("SELECT * FROM cart")
	fun getCartItemsFlowable(): Flowable<List<CartItemEntity>>

	@Query("SELECT * FROM cart WHERE supplierId LIKE :supplierId")
	fun getCartItemsFlowable(supplierId: String): Flowable<List<CartItemEntity>>

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun addToCart(cartItem: CartItemEntity): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun addToCart(cartItem: List<CartItemEntity>): Completable

	@Insert(onConflict = OnConflictStrategy.REPLACE)
	fun addAllToCart(cartItem: List<CartItemEntity>): Completable

}
