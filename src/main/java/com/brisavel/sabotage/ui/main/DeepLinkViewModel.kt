/*
 * Loads product details for a given id through the repository and delivers each successful
 * response once to observers via a SingleLiveEvent; failures are swallowed, so observers only ever
 * receive results.
 */
package com.brisavel.sabotage.ui.main

import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class DeepLinkViewModel(private val productsRepository: ProductsRepository) : BaseViewModel() {

    val productDetails = SingleLiveEvent<ProductDetailsResponse>()

    /**
     * Every call adds its own subscription to compositeDisposable, so overlapping calls may each
     * post a result, arriving in the order their requests finish.
     */
    fun getProductById(productId: String) {
        productsRepository.getProductDetails(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = { },
                onSuccess = { productDetailsResponse ->
                    productDetails.postValue(productDetailsResponse)
                }
            )
            .addTo(compositeDisposable)
    }

}
