/*
 * Keeps the local cart store behind Rx types, turning add, update and bulk-add requests into a
 * read of the current items followed by a DAO write. Reads come straight from CartDao, and the
 * bottle-count helpers sum item counts, falling back to 0 on error. The add paths also send an
 * add-to-cart analytics event through EventUtil before the store is touched.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.db.cart.CartDao
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.mappers.mapToCartItem
import com.brisavel.sabotage.utils.EventUtil
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class CartRepository(
    private val cartDao: CartDao,
    private val eventUtil: EventUtil,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    /**
     * A zero count removes the row instead of storing it; any other count, negative included, is
     * written as given.
     */
    fun updateCartItem(cartItem: CartItemEntity): Completable {
        return if (cartItem.count != 0) {
            cartDao.addToCart(cartItem)
        } else {
            deleteFromCart(cartItem.productId)
        }
    }

    fun addToCart(productId: String, supplierId: String, count: Int, quantity: Int, bookingQuantity: Int, price: Float): Completable {

        // B2B profiles skip the event; otherwise it fires when the method is called, before the
        // returned Completable is subscribed.
        if (!sharedPreferenceRepository.isB2BProfile()) {
            eventUtil.logEvent("fb_mobile_add_to_cart", hashMapOf(
                "fb_content_id" to productId,
                "fb_currency" to "UAH",
                "_valueToSum" to price
            ))
        }
        // Only this supplier's items are searched. An existing row grows by count while it is
        // below quantity plus bookingQuantity, is deleted when count is zero, and otherwise yields
        // an error. A missing row is inserted with count as is. Example: stored 2, quantity 3,
        // bookingQuantity 1 gives 2 < 4, so 2 + count is saved; stored 4 errors.
        return getCartItems(supplierId)
            .flatMapCompletable {
                it.find {
                    it.productId == productId
                }?.let {
                    if (count != 0) {
                        if (it.count < (quantity + bookingQuantity)) {
                            cartDao.addToCart(CartItemEntity(productId, supplierId, it.count + count))
                        } else
                            Completable.error { Exception("") }
                    } else {
                        deleteFromCart(productId)
                    }
                }
                    ?: cartDao.addToCart(CartItemEntity(productId, supplierId, count))
            }
    }

    fun addAllToCart(newProducts: List<SortedProductEntity>): Completable {
        newProducts.map {
            eventUtil.logEvent("fb_mobile_add_to_cart", hashMapOf(
                "fb_content_id" to it.id,
                "fb_currency" to "UAH",
                "_valueToSum" to it.price
            ))
        }
        // Reads the whole cart, so products are matched by id across all suppliers.
        return getCartItems().flatMapCompletable { cartItems ->
            val oldProducts = cartItems.toMutableList()
            newProducts.map { newProduct ->
                oldProducts.find { oldProduct -> oldProduct.productId == newProduct.id }?.also {
                    // A product already in the cart gains exactly one unit while it is below its
                    // quantity plus bookingQuantity; otherwise it is left unchanged. New products
                    // are mapped and appended, and the whole merged list is written back.
                    if (it.count < (newProduct.quantity + newProduct.bookingQuantity)) {
                        it.count = oldProducts[oldProducts.indexOf(it)].count + 1
                    }
                } ?: oldProducts.add(newProduct.mapToCartItem())
            }
            cartDao.addAllToCart(oldProducts)
        }
    }

    fun loadToCart(list: List<CartItemEntity>) = cartDao.addToCart(list)

    fun deleteFromCart(productId: String) = cartDao.deleteCartItem(productId)
    fun clearCart() = cartDao.clearCart()

    fun clearCart(supplierId: String) = cartDao.clearCart(supplierId)

    fun getCartItems() = cartDao.getCartItems()

    fun getCartItems(supplierId: String) = cartDao.getCartItems(supplierId)

    fun getCartItemsFlowable() = cartDao.getCartItemsFlowable()

    /**
     * Total units across all cart rows; a failed read emits 0 instead of an error.
     */
    fun getBottlesCountSingle(): Single<Int> =
        cartDao.getCartItemsSingle().map {
            it.sumOf { comp ->
                comp.count
            }
        }.onErrorReturn { 0 }

    fun getBottlesCountFlowable(): Flowable<Int> =
        cartDao.getCartItemsFlowable().map {
            it.sumOf { comp ->
                comp.count
            }
        }.onErrorReturn { 0 }

    /**
     * Rows are filtered by product id before summing, so a product held under several suppliers
     * reports its combined count.
     */
    fun getBottlesCountFlowableByProductId(productId: String): Flowable<Int> =
        cartDao.getCartItemsFlowable().map {
            it.filter { comp ->
                comp.productId == productId
            }.sumOf { comp ->
                comp.count
            }
        }.onErrorReturn { 0 }
}
