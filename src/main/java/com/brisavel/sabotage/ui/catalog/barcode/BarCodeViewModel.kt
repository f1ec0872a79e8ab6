/*
 * Looks up a product by scanned code through the repository and reports progress as integer status
 * codes in textProgress. Status 2 is posted on subscribe. Success posts 3 and then the product to
 * productDetails, and any error posts 4. Each subscription is added to compositeDisposable from
 * BaseViewModel.
 */
package com.brisavel.sabotage.ui.catalog.barcode

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class BarCodeViewModel(private val productsRepository: ProductsRepository) : BaseViewModel() {
    /**
     * The fragment navigates on each product it receives here.
     */
    val productDetails = SingleLiveEvent<ProductDetailsResponse>()
    val textProgress = MutableLiveData<Int>()

    /**
     * Every call starts a new request, so two scans in a row start two lookups.
     */
    fun getProductByBarCode(productId: String) {
        productsRepository.getProductByBarCode(productId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .doOnSubscribe { textProgress.postValue(2) }
            .subscribeBy(
                onSuccess = {
                    textProgress.postValue(3)
                    productDetails.postValue(it)
                },
                onError = {
                    textProgress.postValue(4)
                }
            ).addTo(compositeDisposable)
    }
}
