/*
 * Backs a booking screen. It loads booking products, the cart bottle count and the default company
 * into LiveData, and exposes one-shot events for product details, supplier loading and add-to-cart
 * results. Every Rx chain goes through withSchedulers and is added to compositeDisposable, so it
 * is disposed with the view model. Adding or removing a favorite follows one path: the repository
 * call, then saveFavoriteCount with the returned count, then updateProducts, which flips the local
 * flag and persists it.
 */
package com.brisavel.sabotage.ui.booking

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

class BookingViewModel(
        private val cartRepository: CartRepository,
        private val companyRepository: CompanyRepository,
        private val sharedPreferenceRepository: SharedPreferenceRepository,
        private val productsRepository: ProductsRepository,
        private val favoriteRepository: FavoriteRepository
    ): BaseViewModel() {

    /**
     * updateProducts changes entities inside this list in place and posts the same list instance
     * again, rather than building a new one.
     */
    val products = MutableLiveData<List<BookingProductEntity>>()
    val cartItemsCount: MutableLiveData<Int> = MutableLiveData()
    val company: MutableLiveData<CompanyEntity> = MutableLiveData()
    /**
     * The Boolean is the mixpanel flag given to getProductDetails, passed through unchanged so the
     * observer receives it with the response.
     */
    val productDetails: SingleLiveEvent<Pair<ProductDetailsResponse, Boolean>> = SingleLiveEvent()
    val suppliersLoadedEvent: SingleLiveEvent<Boolean> = SingleLiveEvent()
    val productAdded: SingleLiveEvent<Boolean> = SingleLiveEvent()

    /**
     * All three loads start as soon as the view model is built. They are independent, so their
     * order doesn't matter and each LiveData fills whenever its source answers.
     */
    init {
        getCartItemsCount()
        getBookingProducts()
        getCurrentCompany()
    }


    /**
     * Subscribes to a stream with onNext, so each count it emits is posted, not just the first
     * one.
     */
    private fun getCartItemsCount() {
        cartRepository.getBottlesCountFlowable()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = errorHandler, onNext = { itemsCount ->
                    cartItemsCount.postValue(itemsCount)
                })
                .addTo(compositeDisposable)
    }


    private fun getBookingProducts() {
        productsRepository.getBookingProducts()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = errorHandler, onNext = {
                    products.postValue(it)
                })
                .addTo(compositeDisposable)
    }


    /**
     * The company id is read synchronously before the request is built; getCompanyByIdOnce yields
     * a single value, posted once.
     */
    private fun getCurrentCompany() {
        val companyId = sharedPreferenceRepository.getDefaultCompanyId()
        companyRepository.getCompanyByIdOnce(companyId)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = errorHandler, onSuccess = {
                    company.postValue(it)
                })
                .addTo(compositeDisposable)
    }


    /**
     * withProgress drives the shared progress LiveData for the length of this request. Errors go
     * to errorHandler and post no event.
     */
    fun getProductDetails(productId: String, mixpanel: Boolean) {
        productsRepository.getProductDetails(productId)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(onError = errorHandler, onSuccess = {
                    productDetails.postValue(Pair(it, mixpanel))
                })
                .addTo(compositeDisposable)
    }


    /**
     * Progress is set by hand here, not through withProgress, so both result branches below must
     * set it back to false.
     */
    fun loadSuppliers(openCart: Boolean = true) {
        progress.postValue(true)
        productsRepository.loadSuppliers()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .andThen(Single.create<Boolean> {
                    // The Single runs only after loadSuppliers completes and just turns that
                    // completion into a value. Both the error and success branches below post the
                    // same event when openCart is set, so the screen moves on even if loading
                    // failed; a reload without it posts nothing and can't override one that opens
                    // the cart.
                    it.onSuccess(true)
                })
                .subscribeBy(onError = {
                    progress.postValue(false)
                    if (openCart) suppliersLoadedEvent.postValue(true)
                }, onSuccess = {
                    progress.postValue(false)
                    if (openCart) suppliersLoadedEvent.postValue(true)
                })
                .addTo(compositeDisposable)
    }


    /**
     * The third repository argument is always 1 here; the caller's quantity, bookingQuantity and
     * price follow it. productAdded reports false after errorHandler runs on failure, and true on
     * completion.
     */
    fun addToCart(id: String, supplierId: String, quantity: Int, bookingQuantity: Int, price: Float) {
        cartRepository.addToCart(id, supplierId, 1, quantity, bookingQuantity, price)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = {
                    errorHandler(it)
                    productAdded.postValue(false)
                }, onComplete = {
                    productAdded.postValue(true)
                })
                .addTo(compositeDisposable)
    }


    /**
     * The response's count is stored through saveFavoriteCount, and only then is the local product
     * marked as favorite.
     */
    fun addToFavorite(itemId: String) {
        favoriteRepository.addToFavorite(itemId)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(onError = errorHandler, onSuccess = {
                    saveFavoriteCount(it.count)
                    updateProducts(itemId, true)
                })
                .addTo(compositeDisposable)
    }


    /**
     * Runs on its own with only an error handler. Nothing waits for it, so the product update in
     * the caller can finish first.
     */
    private fun saveFavoriteCount(count: Int) {
        favoriteRepository.addToFavoriteCount(FavoriteItemEntity(1, count, true))
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(errorHandler)
                .addTo(compositeDisposable)
    }


    /**
     * If products has no value yet, the method does nothing, not even the repository update. If
     * the id is missing from the list, the flag is left unchanged locally but the repository is
     * still updated. The in-memory flag changes at once, while the list is reposted only after the
     * repository completes.
     */
    fun updateProducts(itemId: String, favorite: Boolean) {
        products.value?.let { products ->
            products.firstOrNull { it.id == itemId }?.let { it.favorite = favorite }
            productsRepository.updateBookingProduct(itemId, favorite)
                    .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                    .subscribeBy(onError = {
                        errorHandler(it)
                    }, onComplete = {
                        this.products.postValue(products)
                    })
                    .addTo(compositeDisposable)
        }
    }


    /**
     * Mirrors addToFavorite: the same count saving, then updateProducts with false.
     */
    fun removeFromFavorite(itemId: String) {
        favoriteRepository.removeFromFavorite(itemId)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(onError = {
                    errorHandler(it)
                }, onSuccess = {
                    saveFavoriteCount(it.count)
                    updateProducts(itemId, false)
                })
                .addTo(compositeDisposable)
    }

}
