/*
 * Backs a screen showing one compilation of products. It loads that compilation by numeric id and
 * group, by uuid, or as a repository stream, and publishes it through the compilation LiveData.
 * Cart, favorite, product-detail, delete and save actions call repositories and report back
 * through one-shot event fields. Every subscription is added to compositeDisposable from
 * BaseViewModel. A favorite toggle is a chain of steps: the server call, then saveFavoriteCount
 * stores the returned count, then either the repository row or the in-memory compilation is
 * updated.
 */
package com.brisavel.sabotage.ui.compilation.detail

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.compilation.CompilationModel
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.mappers.mapToCompilationRequest
import com.brisavel.sabotage.data.mappers.mapToEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * Each Rx call goes through withSchedulers with the main-thread and io schedulers, and most also
 * go through withProgress(progress), so the shared progress indicator follows each request.
 */
class DetailCompilationViewModel(
    private val compilationRepository: CompilationRepository,
    private val favoriteRepository: FavoriteRepository,
    private val cartRepository: CartRepository,
    private val productsRepository: ProductsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val mixpanel: MixpanelUtil
) : BaseViewModel() {
    /**
     * Holds the current model. updateFavoriteItem and saveCompilation read its value, so both do
     * nothing until some load has posted a model.
     */
    val compilation = MutableLiveData<CompilationModel>()
    /**
     * Posted by addToCart with the same item it was given, once the cart call completes.
     */
    val productAdded = SingleLiveEvent<ProductsResponseItem>()
    val productAllAdded = SingleLiveEvent<Boolean>()
    /**
     * Pairs the loaded details with the mixpanel flag that the caller passed to getProductDetails,
     * unchanged.
     */
    val productDetails = SingleLiveEvent<Pair<ProductDetailsResponse, Boolean>>()
    val product = SingleLiveEvent<SortedProductEntity>()
    /**
     * Posted true when deleteCompilation completes; nothing in this class posts false.
     */
    val removedCompilation = SingleLiveEvent<Boolean>()
    val savedCompilation = SingleLiveEvent<Boolean>()
    /**
     * Shimmer on/off signal for the two load methods; it is true only while showShimmer is still
     * set.
     */
    val shimmer = SingleLiveEvent<Boolean>()

    /**
     * Starts true and is cleared after the first load finishes, so later loads by id or uuid run
     * without posting shimmer true.
     */
    var showShimmer = true

    /**
     * Returns early for id 0 or an empty group. There is no onSuccess, so the loaded value is not
     * posted here; only errors and the shimmer state are handled.
     */
    fun loadCompilationById(compilationId: Int, group: String) {
        if (compilationId == 0 || group == "") return
        compilationRepository.loadCompilationById(compilationId, group)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .doOnSubscribe {
                if (showShimmer) shimmer.postValue(true)
            }
            .doAfterTerminate {
                // Runs after success or error alike, so false is posted even when showShimmer was
                // already false and true was never posted.
                shimmer.postValue(false)
                showShimmer = false
            }
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * An empty uuid is ignored. Unlike loadCompilationById, this path builds the CompilationModel
     * itself from the response and posts it.
     */
    fun loadCompilationByUuid(compilationUuid: String) {
        if (compilationUuid == "") return
        compilationRepository.loadCompilationByUuid(compilationUuid)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .doOnSubscribe {
                if (showShimmer) shimmer.postValue(true)
            }
            .doAfterTerminate {
                shimmer.postValue(false)
                showShimmer = false
            }
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    val compilation = CompilationModel()
                    compilation.compilationEntity = it.mapToEntity("")
                    it.sortedProductList?.let { sortedProducts ->
                        compilation.listOfSortedProducts = sortedProducts.map { wine -> wine.mapToEntity(it.id) }
                    }
                    it.userGroups?.let { userGroups ->
                        compilation.listOfUserGroups = userGroups.map { userGroup -> userGroup.mapToEntity(compilationId = it.id) }
                    }

                    this.compilation.postValue(compilation)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Uses onNext, so each emission of the repository stream is posted. Later changes to the
     * stored compilation re-post the model without a new call.
     */
    fun getCompilationById(compilationId: Int) {
        if (compilationId == 0) return
        compilationRepository.getCompilationById(compilationId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onNext = {
                    this.compilation.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Passes 1 as the third argument and converts the product's quantity to Int. Errors are
     * dropped by the empty onError, and productAdded is posted only on completion.
     */
    fun addToCart(product: ProductsResponseItem) {
        cartRepository.addToCart(
            product.id,
            product.supplierId,
            1,
            product.quantity.toInt(),
            product.bookingQuantity,
            product.price
        ).withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = { }, onComplete = { productAdded.postValue(product) })
            .addTo(compositeDisposable)
    }

    /**
     * Hands the whole list to the repository in one call and posts true once it completes; a
     * failure goes to errorHandler instead.
     */
    fun addToCartAll(products: List<SortedProductEntity>) {
        cartRepository.addAllToCart(products)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onComplete = {
                    productAllAdded.postValue(true)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Same chain as the ProductsResponseItem overload. On success it stores the new favorite count
     * and marks the product as favorite through the compilation repository.
     */
    fun addToFavorite(item: SortedProductEntity) {
        favoriteRepository.addToFavorite(item.id)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateFavoriteStatusByProductId(item.id, true)
                }
            )
            .addTo(compositeDisposable)
    }

    fun addToFavorite(item: ProductsResponseItem) {
        favoriteRepository.addToFavorite(item.id)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateFavoriteStatusByProductId(item.id, true)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Takes a raw id, and on success changes the in-memory compilation via updateFavoriteItem
     * instead of the repository.
     */
    fun addToFavoriteIfDeepLink(itemId: String) {
        favoriteRepository.addToFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateFavoriteItem(itemId, true)
                }
            ).addTo(compositeDisposable)
    }


    /**
     * Wraps the count from a favorite response in a FavoriteItemEntity whose other two arguments
     * are fixed, and persists it. It is called after every successful add or remove.
     */
    private fun saveFavoriteCount(count: Int) {
        val favorite = FavoriteItemEntity(1, count, true)

        favoriteRepository.addToFavoriteCount(favorite)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * Mutates the current model in place and posts it again so observers redraw. If no compilation
     * is loaded, nothing happens.
     */
    private fun updateFavoriteItem(id: String, isFavorite: Boolean) {
        compilation.value?.let { compilationModel ->
            val listOfProducts = compilationModel.listOfSortedProducts

            // Only the first product whose id matches is changed. With no match the list stays as
            // it was, but the model is still posted.
            listOfProducts.find { it.id == id }?.favorite = isFavorite

            // Assigns the same list back. find changed the element in place, so the list content
            // is already updated.
            compilationModel.listOfSortedProducts = listOfProducts

            compilation.postValue(compilationModel)
        }
    }

    fun removeFromFavorite(item: SortedProductEntity) {
        favoriteRepository.removeFromFavorite(item.id)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateFavoriteStatusByProductId(item.id, false)
                }
            )
            .addTo(compositeDisposable)
    }

    fun removeFromFavorite(item: ProductsResponseItem) {
        favoriteRepository.removeFromFavorite(item.id)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateFavoriteStatusByProductId(item.id, false)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Mirrors addToFavoriteIfDeepLink, setting the in-memory favorite flag to false after a
     * successful removal.
     */
    fun removeFromFavoriteIfDeepLink(itemId: String) {
        favoriteRepository.removeFromFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateFavoriteItem(itemId, false)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Persists the flag through the compilation repository and does not touch the compilation
     * LiveData itself.
     */
    private fun updateFavoriteStatusByProductId(id: String, isFavorite: Boolean) {
        compilationRepository.updateFavoriteStatusByProductId(id, isFavorite)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler
            ).addTo(compositeDisposable)
    }

    /**
     * The Boolean parameter mixpanel shadows the constructor property of the same name. Inside
     * this method, mixpanel is the flag and not MixpanelUtil.
     */
    fun getProductDetails(productId: String, mixpanel: Boolean) {
        productsRepository.getProductDetails(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    productDetails.postValue(Pair(it, mixpanel))
                }
            ).addTo(compositeDisposable)
    }

    /**
     * The success value is ignored, so nothing is posted here after a product is removed.
     */
    fun deleteProduct(product: SortedProductEntity, compilationId: Int) {
        compilationRepository.deleteProduct(product, compilationId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Looks the product up through the compilation repository and posts it to product; it does not
     * use progress.
     */
    fun getProductById(productId: String) {
        compilationRepository.getProductById(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    product.postValue(it)
                }
            ).addTo(compositeDisposable)
    }


    /**
     * Deletes by the given id without checking for 0, unlike the load methods.
     */
    fun deleteCompilation(compilationId: Int) {
        compilationRepository.deleteCompilationById(compilationId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onComplete = {
                    removedCompilation.postValue(true)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Maps the current model to a request and creates it under the "personal" group. It is a no-op
     * while no compilation is loaded, and it posts true on success.
     */
    fun saveCompilation() {
        compilation.value?.let { model ->
            compilationRepository.createCompilation(model.mapToCompilationRequest(), "personal")
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(
                    onError = errorHandler,
                    onSuccess = {
                        savedCompilation.postValue(true)
                    }
                ).addTo(compositeDisposable)
        }
    }

    /**
     * Reads the stored count of how many times the compilation tip has been shown, straight from
     * shared preferences.
     */
    fun tipCompilationShowedAmount(): Int {
        return sharedPreferenceRepository.tipCompilationShowedAmount()
    }

    /**
     * Raises that stored count; the caller decides when the tip counts as shown.
     */
    fun incrementTipCompilationShowedAmount() {
        sharedPreferenceRepository.incrementTipCompilationShowedAmount()
    }
}
