/*
 * Keeps a shopping cart screen's state up to date from a live stream of stored cart rows,
 * enriching each row with product details, base prices and server-computed discounts before
 * publishing it. getCartItems builds that chain: cart rows become product entities sorted by name,
 * totals are computed from list prices, then overwritten by any matching discount line. Each
 * published list triggers a customer status check whose result goes to customerServiceError.
 * Favorite, count, clear and product detail actions run as separate one-shot calls. All
 * subscriptions share compositeDisposable, which getCartItems clears first.
 */
package com.brisavel.sabotage.ui.cart

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.customer.CustomerServiceResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.mappers.mapToCartItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CustomerRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Takes all its collaborators through the constructor; init starts the cart stream at once, so the
 * repositories must be usable at construction.
 */
class CartViewModel(
    private val cartRepository: CartRepository,
    private val productsRepository: ProductsRepository,
    private val discountRepository: DiscountRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val customerRepository: CustomerRepository,
    private val favoriteRepository: FavoriteRepository
) : BaseViewModel() {

    /**
     * Holds the last enriched, name-sorted list; updateCartProductItems edits it in place and
     * posts it again.
     */
    val cartItems = MutableLiveData<List<CartItemEntity>>()
    /**
     * Null means orders are allowed or the cart is empty; a non-null value is the status response
     * that refused the order.
     */
    val customerServiceError = MutableLiveData<CustomerServiceResponse>()
    val calculatingPrice = SingleLiveEvent<Boolean>()
    val productDetails = SingleLiveEvent<ProductDetailsResponse>()
    val shimmer = SingleLiveEvent<Boolean>()
    /**
     * Only ever set to false here, by updateCartProductItems after a local favorite change.
     */
    var synchronized = true
    /**
     * Starts true so only the first loading pass posts shimmer; every later success or error sets
     * it to false.
     */
    var showShimmer = true

    init {
        getCartItems()
    }

    /**
     * Only writes the changed row; the cart Flowable in getCartItems then emits again and
     * recomputes prices and discounts.
     */
    fun cartItemCountChanged(cartItem: CartItemEntity) {
        withSchedulers(
            cartRepository.updateCartItem(cartItem),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        ).subscribeBy(
            onError = {
                errorHandler(it)
            }
        ).addTo(compositeDisposable)
    }

    fun setCalculatingPrice(calculating: Boolean) {
        calculatingPrice.postValue(calculating)
    }

    /**
     * The prepaid flag reaches both the discount calculation and the customer status check.
     */
    fun getCartItems(prepaid: Boolean = false) {
        // Clearing disposes every subscription held in compositeDisposable, including pending
        // favorite or count calls, so a new call leaves one cart stream running.
        compositeDisposable.clear()
        withSchedulers(
            cartRepository.getCartItemsFlowable().flatMap {
                if (showShimmer) {
                    shimmer.postValue(true)
                }
                // The flatMap only adds the shimmer side effect and passes the list through
                // unchanged.
                Flowable.just(it)
            }.switchMapSingle { cartItems ->
                if (cartItems.isEmpty()) {
                    // An empty cart skips the product lookup but still goes through the discount
                    // step below.
                    Single.just(cartItems)
                } else {
                    val productIdList = cartItems.map { it.productId }
                    val defaultCompanyId = sharedPreferenceRepository.getDefaultCompanyId()
                    // With a default company set, the booking products for it are loaded first,
                    // and the detail lookup starts only after that Completable finishes.
                    if (!defaultCompanyId.isNullOrEmpty()) {
                        productsRepository.loadBookingProducts(
                            sharedPreferenceRepository.getDefaultCompanyId()
                        ).andThen(
                        productsRepository.getProductsDetailByIds(productIdList)
                            .map {
                                it.map {
                                    val cartItemEntity = cartItems.firstOrNull { cartItem ->
                                        cartItem.productId == it.id
                                    }
                                    // Keeps the stored quantity for the product; a product with no
                                    // matching cart row gets a count of 0.
                                    it.mapToCartItemEntity(cartItemEntity?.count ?: 0)
                                }.sortedBy { cartItemEntity ->
                                    cartItemEntity.productEntity.name
                                }
                            }.map {
                                it.forEach { cartItemEntity ->
                                    cartItemEntity.priceDiscount = cartItemEntity.productEntity.price
                                    // Base total before discounts, e.g. count 3 at price 2.5 gives
                                    // 7.5.
                                    cartItemEntity.total =
                                        cartItemEntity.count * cartItemEntity.priceDiscount
                                }
                                it
                            })
                    } else {
                        // Without a company, the stored product details are read directly, with
                        // the same mapping, sorting and base totals as the branch above.
                        productsRepository.getProductsDetailByIds(productIdList)
                            .map {
                                it.map {
                                    val cartItemEntity = cartItems.firstOrNull { cartItem ->
                                        cartItem.productId == it.id
                                    }
                                    it.mapToCartItemEntity(cartItemEntity?.count ?: 0)
                                }.sortedBy { cartItemEntity ->
                                    cartItemEntity.productEntity.name
                                }
                            }.map {
                                it.forEach { cartItemEntity ->
                                    cartItemEntity.priceDiscount = cartItemEntity.productEntity.price
                                    cartItemEntity.total =
                                        cartItemEntity.count * cartItemEntity.priceDiscount
                                }
                                it
                            }
                    }

                }
            }.switchMap {
                // switchMap cancels an unfinished discount request when the cart emits again, so
                // only the latest list is published.
                discountRepository.calculateDiscountsV2(it, prepaid)
                    .flatMap { discountV2 ->
                        it.forEach { cartItemEntity ->
                            val discount =
                                discountV2.data.items.filter { item ->
                                    item.good == cartItemEntity.productEntity.uuid
                                }
                            // Products with no discount line keep the list price and base total
                            // set earlier.
                            if (discount.isNotEmpty()) {
                                // Unit price is derived from the line amount, e.g. amount 90 for
                                // quantity 3 gives 30 each, and the total becomes the line amount
                                // itself.
                                cartItemEntity.priceDiscount =
                                    discount.first().amount / discount.first().quantity
                                cartItemEntity.total = discount.first().amount
                            }
                        }
                        Single.just(it)
                    }.toFlowable()
            },
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        ).subscribeBy(
            onError = {
                shimmer.postValue(false)
                showShimmer = false
                calculatingPrice.postValue(false)
                errorHandler(it)
            },
            onNext = {
                cartItems.postValue(it)
                shimmer.postValue(false)
                showShimmer = false
                checkCustomerStatus(it, prepaid)
            })
            .addTo(compositeDisposable)

    }

    /**
     * Sends the sum of discounted totals to the customer service, so it must run after the
     * discount step has filled in each total.
     */
    private fun checkCustomerStatus(cartItems: List<CartItemEntity>, prepaid: Boolean) {
        val companyId = sharedPreferenceRepository.getDefaultCompanyId()
        // The status check is skipped when no company is selected and for this one company
        if (!companyId.isNullOrEmpty() && companyId != "f367e4d5-30bb-11eb-80fb-009c029ad4f6") {
            // An empty cart clears any earlier refusal without calling the service.
            if (cartItems.isEmpty()) {
                customerServiceError.postValue(null)
                return
            }
            // E.g. totals 7.5 and 90 give an order amount of 97.5.
            var orderAmount = 0.0f
            cartItems.forEach {
                orderAmount += it.total
            }

            withSchedulers(
                customerRepository.checkCustomerStatus(companyId, orderAmount, prepaid),
                AndroidSchedulers.mainThread(),
                Schedulers.io()
            ).subscribeBy(
                onError = {
                    calculatingPrice.postValue(false)
                    errorHandler(it)
                },
                onSuccess = {
                    calculatingPrice.postValue(false)
                    if (it.data.isOrdersAllowed) {
                        // Posting null here clears a refusal left by an earlier check.
                        customerServiceError.postValue(null)
                    } else {
                        customerServiceError.postValue(it)
                    }
                }
            ).addTo(compositeDisposable)
        }
    }

    /**
     * Reads the stored value on each call instead of caching it.
     */
    fun getDefaultCompanyId() = sharedPreferenceRepository.getDefaultCompanyId()

    fun hasActiveCompany(): Boolean {
        // Returns false if no default company id has been stored.
        return !sharedPreferenceRepository.getDefaultCompanyId().isNullOrEmpty()
    }

    /**
     * After the server confirms, the new favorite count is saved and the flag is updated on the
     * matching cart product.
     */
    fun addToFavorite(itemId: String) {
        withSchedulers(
            favoriteRepository.addToFavorite(itemId),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateCartProductItems(itemId, true)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Wraps the count returned by the favorite calls in a FavoriteItemEntity for the repository to
     * store.
     */
    private fun saveFavoriteCount(count: Int) {
        withSchedulers(
            favoriteRepository.addToFavoriteCount(
                FavoriteItemEntity(
                    1,
                    count,
                    false
                )
            ),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        ).subscribeBy(
            onError = errorHandler,
        ).addTo(compositeDisposable)
    }

    /**
     * Mirrors addToFavorite, clearing the flag on the cart product instead of setting it.
     */
    fun removeFromFavorite(item: ProductDetailsResponse) {
        withSchedulers(
            favoriteRepository.removeFromFavorite(item.id),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
            .withProgress(progress)
            .subscribeBy(
                onError = {
                    errorHandler(it)
                },
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateCartProductItems(item.id, false)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun updateCartProductItems(productId: String, favorite: Boolean) {
        // Does nothing if no cart list has been published yet.
        val list = cartItems.value ?: return
        // Changes the product entity inside the current list rather than building a new one, so
        // observers get the same list instance back.
        list.find { it.productEntity.id == productId }?.productEntity?.favorite = favorite
        cartItems.postValue(list)
        synchronized = false
    }

    /**
     * Removes the cart rows for one supplier; the cart stream then emits the reduced list.
     */
    fun clearCartBySupplierId(supplierId: String) {
        withSchedulers(
            cartRepository.clearCart(supplierId),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * The result goes to a SingleLiveEvent, so it is delivered once rather than kept as screen
     * state.
     */
    fun getProductDetails(
        productId: String
    ) {
        withSchedulers(
            productsRepository.getProductDetails(productId),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        )
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    productDetails.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }

}
