/*
 * Backs a product search screen by paging results for a query longer than two characters and
 * appending the visible items to the products LiveData. The same ViewModel handles cart, favorite,
 * product-details and search-history actions, and it reports each outcome through LiveData or
 * single events. The paging state (page, haveMore, isLoading, searchQuery) is shared by
 * loadProducts, loadMore and clearSearch, so a new query should pass through clearSearch before
 * loadProducts to reset the page and the list. Every Rx subscription is added to
 * compositeDisposable. The b2b/b2c profile flag from shared preferences decides which search
 * history is read or written.
 */
package com.brisavel.sabotage.ui.catalog.search

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.work.Constraints
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.workDataOf

import com.brisavel.sabotage.data.api.sabotage.request.CreateHistoryRequest
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.api.sabotage.response.HistoryResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.LoadMoreScrollListener
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class ProductSearchViewModel(
    private val productsRepository: ProductsRepository,
    private val cartRepository: CartRepository,
    private val favoriteRepository: FavoriteRepository,
    private val mixpane: MixpanelUtil,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel(), LoadMoreScrollListener.IIsLoading {

    /**
     * Reported through IIsLoading; loadProducts sets it when a page request subscribes and clears
     * it after that request terminates, and clearSearch clears it after cancelling the request.
     */
    private var isLoading: Boolean = false

    override fun isLoading() = isLoading

    override fun setLoading(loading: Boolean) {
        isLoading = loading
    }

    private var companyId: String? = null
    /**
     * Zero-based index of the next page to request; it advances only after a non-empty page
     * arrives.
     */
    private var page = 0
    private val size = 20
    var searchQuery: String? = null
    /**
     * Becomes false after the first empty page, which stops loadProducts from sending requests
     * until clearSearch resets it.
     */
    var haveMore = true
    /**
     * Holds only the most recent page request, so clearSearch can cancel it.
     */
    private var searchDisposable: Disposable? = null

    val products = MutableLiveData<List<ProductsResponseItem>>()
    val productAdded = SingleLiveEvent<ProductsResponseItem>()
    /**
     * The Boolean is the mixpanel argument given to getProductDetails, passed through unchanged.
     */
    val productDetails = SingleLiveEvent<Pair<ProductDetailsResponse, Boolean>>()
    val searchHistory = MutableLiveData<List<HistoryResponse>>()

    /**
     * Search history is fetched once, when the ViewModel is created.
     */
    init {
        getHistory()
    }

    override fun loadMore() {
        loadProducts()
    }

    fun clearSearch() {
        // Disposing first keeps a page for the old query from being appended after the list is
        // emptied below.
        searchDisposable?.dispose()
        isLoading = false
        page = 0
        // Uses setValue rather than postValue, so clearSearch must be called on the main thread.
        products.value = emptyList()
        haveMore = true
    }

    fun loadProducts() {
        if (haveMore) {
            searchQuery?.let {
                // Null queries and queries of one or two characters send no request; for example
                // "ab" is ignored and "abc" is searched.
                if (it.length > 2) {
                    searchDisposable = productsRepository.getProducts(
                        companyId,
                        "NONE",
                        searchQuery,
                        size,
                        page,
                        isB2BProfile(),
                        ProductsRequest()
                    )
                        .withSchedulers(
                            AndroidSchedulers.mainThread(),
                            Schedulers.io()
                        )
                        .doOnSubscribe {
                            isLoading = true
                        }
                        .doAfterTerminate {
                            isLoading = false
                        }
                        .subscribeBy(onError = { error -> errorHandler(error) }, onSuccess = {
                            if (it.isEmpty()) {
                                haveMore = false
                            } else {
                                // Copies the current list so that observers receive a new list
                                // instance instead of the one they already hold.
                                val newProducts = products.value?.let { curList ->
                                    ArrayList(curList)
                                } ?: ArrayList()
                                // Only items with visible == true are kept, so a null flag counts
                                // as hidden; if all 20 items on a page are hidden, no rows are
                                // added but the page still advances.
                                newProducts.addAll(it.filter { product -> product.visible == true })
                                products.postValue(newProducts)
                                page++
                            }
                        })
                        .addTo(compositeDisposable)
                }
            }
        }
    }

    /**
     * Always adds a count of 1, and the product quantity is truncated to Int; productAdded fires
     * only when the call completes.
     */
    fun addToCart(product: ProductsResponseItem) {
        cartRepository.addToCart(
            productId = product.id,
            supplierId = product.supplierId,
            count = 1,
            quantity = product.quantity.toInt(),
            bookingQuantity = product.bookingQuantity,
            price = product.price,
        )
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                // Failures are ignored here
            }, onComplete = {
                productAdded.postValue(product)
            }).addTo(compositeDisposable)
    }

    fun getProductDetails(productId: String, mixpanel: Boolean) {
        productsRepository.getProductDetails(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    productDetails.postValue(Pair(it, mixpanel))
                })
            .addTo(compositeDisposable)
    }

    /**
     * Stores the favorite count returned by the server; the first and last arguments of the entity
     * are fixed, so each save differs only in its count.
     */
    private fun saveFavoriteCount(count: Int) {
        favoriteRepository.addToFavoriteCount(FavoriteItemEntity(1, count, false))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * On success, saves the new count and marks the item as a favorite in the list already loaded.
     */
    fun addToFavorite(itemId: String) {
        favoriteRepository.addToFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateProducts(itemId, true)
                })
            .addTo(compositeDisposable)
    }

    fun removeFromFavorite(itemId: String) {
        favoriteRepository.removeFromFavorite(itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { errorHandler(it) },
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateProducts(itemId, false)
                })
            .addTo(compositeDisposable)
    }

    /**
     * Changes the matching item in place and posts the same list instance; returns early if no
     * list is loaded, and still posts if no item matches.
     */
    fun updateProducts(itemId: String, favorite: Boolean) {
        val newValues = products.value ?: return
        newValues.find { it.id == itemId }?.let { it.favorite = favorite }
        products.postValue(newValues)
    }

    /**
     * Requests the "b2b" or "b2c" history to match the current profile.
     */
    private fun getHistory() {
        productsRepository.getHistory(
            if (isB2BProfile()) {
                "b2b"
            } else {
                "b2c"
            }
        )
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    searchHistory.postValue(it)
                })
            .addTo(compositeDisposable)
    }

    /**
     * Empty requests are skipped; the history list returned by the server replaces searchHistory.
     */
    fun createHistory(request: String) {
        if (request.isEmpty()) {
            return
        }
        productsRepository.createHistory(
            CreateHistoryRequest(
                request,
                if (isB2BProfile()) {
                    "b2b"
                } else {
                    "b2c"
                }
            )
        ).withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { errorHandler(it) },
                onSuccess = {
                    searchHistory.postValue(it)
                })
            .addTo(compositeDisposable)
    }

    /**
     * Hands the history write to WorkManager instead of subscribing here, so searchHistory is not
     * updated; empty requests are skipped just as in createHistory.
     */
    fun createHistoryWorker(context: Context, request: String) {
        if (request.isEmpty()) {
            return
        }
        // Passes the profile version and the query text to the worker under string keys.
        val inputData = workDataOf(
            "KEY_HISTORY_VERSION" to if (isB2BProfile()) {
                "b2b"
            } else {
                "b2c"
            },
            "KEY_HISTORY_REQUEST" to request
        )
        val createHistoryRequest =
            OneTimeWorkRequestBuilder<CreateHistoryWorker>()
                .setInputData(inputData)
                .setConstraints(Constraints.NONE)
                .build()

        WorkManager
            .getInstance(context)
            .beginWith(createHistoryRequest)
            .enqueue()
    }

    /**
     * The history list returned after the deletion replaces searchHistory.
     */
    fun deleteHistory(searchId: Int) {
        productsRepository.deleteHistory(
            searchId
        ).withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    searchHistory.postValue(it)
                })
            .addTo(compositeDisposable)
    }

    /**
     * Reads the preference on each call, so a profile change affects the next request that is
     * built.
     */
    fun isB2BProfile(): Boolean {
        return sharedPreferenceRepository.isB2BProfile()
    }
}
