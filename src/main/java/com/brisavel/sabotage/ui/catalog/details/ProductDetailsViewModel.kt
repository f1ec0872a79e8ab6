/*
 * Runs the product detail screen's actions as Rx chains: adding to the cart, watching one
 * product's cart count, and toggling favorite status. Results are posted to the three event
 * fields, errors go to the inherited errorHandler, and each subscription joins
 * compositeDisposable. The tip and profile flags are read directly from shared preferences.
 */
package com.brisavel.sabotage.ui.catalog.details

import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ProductDetailsViewModel(
    private val cartRepository: CartRepository,
    private val favoriteRepository: FavoriteRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
) : BaseViewModel() {

    /**
     * productAdded only ever receives true. favorite receives true after an add and false after a
     * remove.
     */
    val productAdded = SingleLiveEvent<Boolean>()
    val favorite = SingleLiveEvent<Boolean>()

    val productCounts = SingleLiveEvent<Int>()

    fun addToCart(
        productId: String,
        supplierId: String,
        count: Int,
        quantity: Int,
        productQuantity: Int,
        price: Float,
    ) {
        // Only completion posts productAdded. A failure goes to errorHandler and posts nothing, so
        // the screen gets no signal that the add failed.
        cartRepository.addToCart(productId, supplierId, count, quantity, productQuantity, price)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onComplete = {
                    productAdded.postValue(true)
                }
            )
            .addTo(compositeDisposable)
    }

    fun getProductCount(productId: String) {
        // This is a stream, not a one-shot call, so each change to this product's count posts
        // again until compositeDisposable is cleared. Calling the method twice keeps two live
        // subscriptions.
        cartRepository.getBottlesCountFlowableByProductId(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = {
                    errorHandler.invoke(it)
                    it.printStackTrace()
                },
                onNext = { count ->
                    productCounts.postValue(count)
                }
            ).addTo(compositeDisposable)
    }

    fun addToFavorite(itemId: String) {
        favoriteRepository.addToFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    favorite.postValue(true)
                    saveFavoriteCount(it.count)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Mirrors addToFavorite but posts false. Both paths pass the returned count on for storage.
     */
    fun removeFromFavorite(itemId: String) {
        favoriteRepository.removeFromFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    favorite.postValue(false)
                    saveFavoriteCount(it.count)
                }
            ).addTo(compositeDisposable)
    }

    private fun saveFavoriteCount(count: Int) {
        // Stores a new entity with fixed first and last arguments and the given count, shows no
        // progress, and posts nothing when it finishes.
        favoriteRepository.addToFavoriteCount(FavoriteItemEntity(1, count, false))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    fun isTipProductDetailShowed(): Boolean = sharedPreferenceRepository.isTipProductDetailShowed()

    fun setTipProductDetailShowed() {
        sharedPreferenceRepository.setTipProductDetailShowed()
    }

    fun isB2BProfile(): Boolean = sharedPreferenceRepository.isB2BProfile()

}
