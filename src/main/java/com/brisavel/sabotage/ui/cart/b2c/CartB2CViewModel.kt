/*
 * Drives the B2C cart screen: it streams the stored cart, fills each item with product details
 * from the server, applies the server's B2C discount calculation and publishes the result, along
 * with favorites, upsale, user, SUB and supplier lookups. Every request is added to
 * compositeDisposable and reports back through LiveData or SingleLiveEvent fields. The flags
 * showShimmer and updateUpSale are shared between the cart pipeline and its subscriber, so the
 * shimmer and the upsale request only happen before the first cart result. updateCartProductItems
 * reads back the last list held in cartItems, so favorite changes only reach the screen after a
 * cart list has been posted.
 */
package com.brisavel.sabotage.ui.cart.b2c

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.request.GetSubRequest
import com.brisavel.sabotage.data.api.sabotage.response.GetSubResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.catalog.UpSaleProductEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.data.mappers.mapToCartItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SupplierRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class CartB2CViewModel(
    private val cartRepository: CartRepository,
    private val productsRepository: ProductsRepository,
    private val favoriteRepository: FavoriteRepository,
    private val discountRepository: DiscountRepository,
    private val userRepository: UserRepository,
    private val registrationRepository: RegistrationRepository,
    private val supplierRepository: SupplierRepository
) : BaseViewModel() {

    /**
     * Set to false on the first result or error, so later cart emissions no longer turn the
     * shimmer on.
     */
    var showShimmer = true
    /**
     * Cleared before the upsale request is made, so upsale products are requested only once per
     * ViewModel, after the first successful cart emission.
     */
    var updateUpSale = true
    var upsaleShow = true
    var upsaleManualHide = false

    /**
     * Event fields deliver each value once; cartItems and upSaleProducts are plain MutableLiveData
     * and keep their last value, which updateCartProductItems relies on.
     */
    val productAdded = SingleLiveEvent<UpSaleProductEntity>()
    val cartItems = MutableLiveData<List<CartItemEntity>>()
    val upSaleProducts = MutableLiveData<List<UpSaleProductEntity>>()
    val calculatingPrice = SingleLiveEvent<Boolean>()
    val b2cDiscounts = SingleLiveEvent<List<B2CDiscountEntity>>()
    val shimmer = SingleLiveEvent<Boolean>()
    val productDetails = SingleLiveEvent<ProductDetailsResponse>()
    val userLD = SingleLiveEvent<UserEntity>()
    /**
     * Pairs the SUB response with the user's phone so the observer has the number for a following
     * sendCodeSub call.
     */
    val getSubLD = SingleLiveEvent<Pair<GetSubResponse, String>>()
    val sendCodeSub = SingleLiveEvent<String>()
    /**
     * The sub passed to getSupplierById is carried along unchanged with the loaded supplier.
     */
    val supplierLd = SingleLiveEvent<Pair<SupplierEntity, String>>()

    init {
        // Runs before any subscription is made, so only the two requests below are in the
        // container afterwards.
        compositeDisposable.clear()
        getB2cDiscounts()
        getCartItems()
    }

    /**
     * Uses postValue so it can be called from any thread; getCartItems resets the flag to false on
     * every emission and on error.
     */
    fun setCalculatingPrice(calculating: Boolean) {
        calculatingPrice.postValue(calculating)
    }

    /**
     * Only writes the new count; the updated prices reach the screen through the cart flowable
     * that getCartItems subscribes to.
     */
    fun cartItemCountChanged(cartItem: CartItemEntity) {
        cartRepository.updateCartItem(cartItem)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * Each emission from the stored cart is enriched with product details, then priced by the
     * discount service, so any repository change re-runs the whole chain.
     */
    fun getCartItems() {
        cartRepository.getCartItemsFlowable()
            .flatMap {
                if (showShimmer)
                    shimmer.postValue(true)

                // Passes the list through unchanged; this step exists only for the shimmer side
                // effect.
                Flowable.just(it)
            }
            .flatMapSingle { cartItemEntities ->
                val ids = cartItemEntities.map { it.productId }

                // An empty cart skips the details request, and the empty list still goes on to the
                // discount call.
                if (ids.isNotEmpty()) {
                    productsRepository.getProductsDetailByIds(ids)
                        .map { dtos ->
                            dtos.map { productDto ->
                                val cartItemEntity =
                                    cartItemEntities.firstOrNull { cartItem -> cartItem.productId == productDto.id }

                                // The count is matched by productId; a product with no matching
                                // cart entry gets count 0. The result is sorted by product name.
                                productDto.mapToCartItemEntity(cartItemEntity?.count ?: 0)
                            }.sortedWith(compareBy { it.productEntity.name })
                        }
                        .map { list ->
                            list.map { cartItemEntity ->
                                cartItemEntity.priceDiscount = cartItemEntity.productEntity.price
                                cartItemEntity.total =
                                    cartItemEntity.count * cartItemEntity.priceDiscount

                                cartItemEntity
                            }
                        }
                } else Single.just(cartItemEntities)
            }
            .flatMap { cartItemEntities ->
                discountRepository.calculateB2CDiscountsV2(cartItemEntities)
                    .flatMap { response ->
                        cartItemEntities.forEach { cartItem ->
                            val correctItems =
                                response.data.items.filter { it.good == cartItem.productEntity.uuid }

                            if (correctItems.isNotEmpty()) {
                                correctItems
                                    .first()
                                    .let {
                                        // Per-unit price after discount, e.g. price 100,
                                        // discountAmount 30, quantity 3 gives 100 - 10 = 90; the
                                        // total is taken straight from the server's amount.
                                        cartItem.priceDiscount =
                                            it.price - it.discountAmount / it.quantity
                                        cartItem.total = it.amount

                                        cartItem
                                    }
                            }
                        }

                        // Entities were changed in place, so the same list is emitted.
                        Single.just(cartItemEntities)
                    }
                    .toFlowable()
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onNext = {
                    shimmer.postValue(false)
                    showShimmer = false
                    calculatingPrice.postValue(false)

                    try {
                        // If posting the list or starting the upsale request throws, the catch
                        // posts an empty list instead.
                        cartItems.postValue(it)

                        if (updateUpSale) {
                            updateUpSale = false
                            // Supplier ids are taken from every item, so an id can repeat when
                            // several items share a supplier.
                            getUpSaleProducts(it.map { item -> item.supplierId })
                        }
                    } catch (e: Exception) {
                        cartItems.postValue(listOf())
                    }
                },
                onError = {
                    shimmer.postValue(false)
                    showShimmer = false
                    calculatingPrice.postValue(false)
                    errorHandler(it)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun getUpSaleProducts(ids: List<String>) {
        productsRepository.getUpsaleProducts(ids)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onSuccess = {
                    upSaleProducts.postValue(it)
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * The server returns the new favorites count; it is stored locally, and then the flag is
     * flipped on the matching item in the cached cart list.
     */
    fun addToFavorite(itemId: String) {
        favoriteRepository.addToFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateCartProductItems(itemId, true)
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * Always writes under id 1 with local false, so the count is kept in a single record id.
     */
    private fun saveFavoriteCount(count: Int) {
        favoriteRepository.addToFavoriteCount(
            FavoriteItemEntity(
                id = 1,
                count = count,
                local = false
            )
        )
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    fun removeFromFavorite(itemId: String) {
        favoriteRepository.removeFromFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateCartProductItems(itemId, false)
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    fun getProductDetails(productId: String) {
        productsRepository.getProductDetails(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onSuccess = {
                    productDetails.postValue(it)
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * Returns early if no cart list has been posted yet. The matching item is changed in place and
     * the same list instance is posted again, even when no item matched.
     */
    private fun updateCartProductItems(itemId: String, favorite: Boolean) {
        val cartProductItems: List<CartItemEntity> = cartItems.value ?: return
        (cartProductItems.find { cartItem ->
            cartItem.productEntity.id == itemId
        })?.productEntity?.favorite = favorite

        cartItems.postValue(cartProductItems)
    }

    /**
     * Nothing is posted here; the cart screen learns of the change only through the cart flowable.
     */
    fun clearCart() {
        cartRepository.clearCart()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    fun getTokenType(): String {
        // Returns an empty string when no token is stored.
        return userRepository.getToken()?.tokenType ?: ""
    }

    fun getUser() {
        userRepository.getUserInfoSingle()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onSuccess = {
                    userLD.postValue(it)
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    private fun getB2cDiscounts() {
        productsRepository.getB2cDiscounts()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    b2cDiscounts.postValue(it)
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * Always adds a quantity of 1 and passes an empty supplier id when the product has none.
     * Errors are ignored, and productAdded fires only on completion.
     */
    fun addToCart(product: UpSaleProductEntity) {
        cartRepository.addToCart(
            product.id,
            product.supplierId ?: "",
            1,
            product.quantity,
            product.bookingQuantity,
            product.price
        )
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = {
                },
                onComplete = {
                    productAdded.postValue(product)
                }
            )
            .addTo(compositeDisposable)
    }

    fun getSub(user: UserEntity) {
        // The name is split on single spaces and only the first two parts are used, e.g. "Ivan
        // Petrenko Jr" gives Ivan and Petrenko; a missing part or a null name becomes "Unknown".
        val firstName = user.name?.split(" ")?.getOrNull(0)
        val secondName = user.name?.split(" ")?.getOrNull(1)
        val sub = GetSubRequest(
            phone = user.phone,
            userId = user.id,
            givenName = if (firstName.isNullOrEmpty()) "Unknown" else firstName,
            familyName = if (secondName.isNullOrEmpty()) "Unknown" else secondName
        )

        registrationRepository.getSub(sub)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onSuccess = {
                    if (!it.sub.isNullOrEmpty()) {
                        // The user record is updated only when a non-empty SUB came back, but
                        // getSubLD is posted in both cases, so the observer has to check the SUB
                        // itself.
                        user.sub = it.sub
                        userRepository.updateUserInfoSync(user)
                    }

                    getSubLD.postValue(Pair(it, user.phone))
                },
                onError = {
                    errorMessage.postValue("Помилка отримання ідентифікатора SUB")
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * The phone is posted on completion so the observer knows which number the code was sent to.
     */
    fun sendCodeSub(phone: String) {
        registrationRepository.sendSubCode(phone)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onComplete = {
                    sendCodeSub.postValue(phone)
                },
                onError = {
                    errorMessage.postValue("Помилка відправки смс")
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Unlike most requests here, this one does not toggle the progress indicator.
     */
    fun getSupplierById(supplierId: String, sub: String) {
        supplierRepository.getSupplierById(supplierId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onSuccess = {
                    supplierLd.postValue(Pair(it, sub))
                },
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }
}
