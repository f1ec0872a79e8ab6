/*
 * Loads a news item and product details for a detail screen through two repositories and stores a
 * news id. Results go out as single-fire LiveData events the view observes. Each request is an Rx
 * subscription added to the inherited compositeDisposable, so it is disposed with that composite.
 * Only the news load toggles the shared progress flag.
 */
package com.brisavel.sabotage.ui.news.detail

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class NewsDetailViewModel(
    private val userRepository: UserRepository,
    private val productsRepository: ProductsRepository
) : BaseViewModel() {

    val newsSLE: SingleLiveEvent<NewsResponse> = SingleLiveEvent()
    val productDetails: SingleLiveEvent<ProductDetailsResponse> = SingleLiveEvent()

    /**
     * Errors go to the shared errorHandler, and no success value reaches the view.
     */
    fun saveId(id: Long) {
        userRepository.saveNewsId(id)
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    fun getNewsById(id: String) {
        // withProgress drives the inherited progress flag for the duration of the request.
        userRepository.loadNewsById(id).withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress as MutableLiveData<Boolean>)
            .subscribeBy(onError = errorHandler, onSuccess = { newsSLE.postValue(it) })
            .addTo(compositeDisposable)
    }

    fun getProductById(productId: String) {
        // Failures are dropped, so productDetails never fires and no error is shown.
        productsRepository.getProductDetails(productId).withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {}, onSuccess = { productDetails.postValue(it) })
            .addTo(compositeDisposable)
    }


}
