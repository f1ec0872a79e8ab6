/*
 * Backs the favorites screen. Construction loads the favorites list into products, and shimmer is
 * on while that load runs. Adding or removing one favorite, or clearing them all, calls the
 * repository, then edits the local list and saves the count from the response through
 * saveFavoriteCount. Product details and cart additions are sent through one-shot SingleLiveEvent
 * fields. Each subscription is added to compositeDisposable from BaseViewModel.
 */
package com.brisavel.sabotage.ui.favorite

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.FavoriteResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class FavoriteViewModel(private val productsRepository: ProductsRepository,
                        private val favoriteRepository: FavoriteRepository,
                        private val cartRepository: CartRepository
):BaseViewModel(){

    /**
     * The favorites list shown on screen; updateProducts and removeFavoritesAll change it locally
     * instead of reloading it from the repository.
     */
    val products = MutableLiveData<List<ProductsResponseItem>>()
    /**
     * The Boolean is the mixpanel flag given to getProductDetails, passed back unchanged with the
     * response.
     */
    val productDetails = SingleLiveEvent<Pair<ProductDetailsResponse , Boolean>>()
    val productAdded = SingleLiveEvent<ProductsResponseItem>()
    /**
     * Set to true when the favorites load is subscribed and to false once it ends, on success or
     * on error.
     */
    val shimmer = SingleLiveEvent<Boolean>()

    /**
     * The favorites list is fetched once for each ViewModel instance; nothing else here reloads
     * it.
     */
    init {
        getFavoriteProducts()
    }

    private fun getFavoriteProducts() {
        favoriteRepository.getFavoriteList()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .doOnSubscribe { shimmer.postValue(true) }
            .doAfterTerminate { shimmer.postValue(false) }
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    products.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * mixpanel is not sent with the request; it is only paired with the result for the observer.
     */
    fun getProductDetails(productId:String,mixpanel:Boolean){
        productsRepository.getProductDetails(productId)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(
                        onError = getErrorHandler(),
                        onSuccess = {
                            productDetails.postValue(Pair(it,mixpanel))
                        }
                ).addTo(compositeDisposable)
    }

    /**
     * Passes 1 as the third argument and the product's quantity converted to Int. productAdded
     * fires only on completion, so an error leaves observers without any signal.
     */
    fun addToCart(product: ProductsResponseItem){
        cartRepository.addToCart(product.id ,
            product.supplierId  ,
            1,
            product.quantity.toInt(),
            product.bookingQuantity ,
            product.price )
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy (
                onComplete =   {
                    productAdded.postValue(product)
                } ,
                // failures when adding to the cart are ignored
                onError = {
                }
            ).addTo(compositeDisposable)
    }

    /**
     * On success this also removes itemId from the local list if it is there, the same as
     * removeFromFavorite.
     */
    fun addToFavorite(itemId: String){
        favoriteRepository.addToFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    updateProducts(itemId)
                    saveFavoriteCount(it.count)
                }
            ).addTo(compositeDisposable)
    }

    fun removeFromFavorite(itemId: String){
        favoriteRepository.removeFromFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    updateProducts(itemId)
                    saveFavoriteCount(it.count)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Removes only the first product whose id matches. For example, with [a, b, c] and itemId b,
     * the list [a, c] is posted. If the item is missing or products has no value, nothing is
     * posted.
     */
    fun updateProducts(itemId: String){
        val productsList = products.value?.toMutableList() ?: mutableListOf()
        val item = productsList.firstOrNull { it.id == itemId }
        item?.let {
            productsList.remove(it)
            products.postValue(productsList)
        }
    }

    /**
     * On success the screen list is set to empty without a reload, and the count from the response
     * is saved.
     */
    fun removeFavoritesAll(){
        favoriteRepository.removeFavoritesAll()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    products.postValue(emptyList())
                    saveFavoriteCount(it.count)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Always writes an entity with id 1 and local set to false, so every update targets the same
     * record id. It runs on io and reports errors through the shared handler.
     */
    private fun saveFavoriteCount(count:Int) {
        favoriteRepository.addToFavoriteCount(FavoriteItemEntity(id = 1, count = count ,local = false))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler()
            ).addTo(compositeDisposable)
    }
}
