/*
 * Loads a brand's details for the brand screen and adds its products to the cart. getBrandDetails
 * fetches the brand, attaches the country and region looked up by the ids it carries, and posts
 * the result to brandDetails. addToCart posts the added position to productAdded. Both
 * subscriptions go to the base class's compositeDisposable and send errors to its errorHandler.
 */
package com.brisavel.sabotage.ui.brand

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.BrandDetailsResponse
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class BrandViewModel(
    private val productsRepository: ProductsRepository,
    private val cartRepository: CartRepository
) : BaseViewModel() {

    val brandDetails = MutableLiveData<BrandDetailsResponse>()
    /**
     * Carries the position just added to the cart, posted only after the cart call completes.
     */
    val productAdded = SingleLiveEvent<BrandDetailsResponse.Position>()

    fun getBrandDetails(brandId: String){
        // The two lookups run one after the other on the same response object; a brand whose
        // country or region lookup fails still reaches brandDetails, just without that entity.
        productsRepository.getBrandDetails(brandId)
            .flatMap { mapCountry(it) }
            .flatMap { mapRegion(it) }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = { brandDetails.postValue(it) }
            )
            .addTo(compositeDisposable)
    }

    fun addToCart(product: BrandDetailsResponse.Position){
        // Always requests one unit; the position's stock count, booked count and price are passed
        // along with it.
        cartRepository.addToCart(product.id,product.supplierId,1,product.quantity,product.bookingQuantity,product.price)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onComplete = { productAdded.postValue(product) }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Sets countryEntity on the given response in place and returns that same object; a null
     * country id is sent as "-1", and any lookup error yields the response unchanged instead of
     * failing the chain.
     */
    private fun mapCountry(brandDetailsResponse: BrandDetailsResponse): Single<BrandDetailsResponse> =
        productsRepository.getCountryById(brandDetailsResponse.country ?: "-1")
            .map {
                brandDetailsResponse.countryEntity = it
                brandDetailsResponse
            }
            .onErrorResumeNext {
                Single.just(brandDetailsResponse)
            }

    /**
     * Same in-place pattern as mapCountry, for regionEntity.
     */
    private fun mapRegion(brandDetailsResponse: BrandDetailsResponse): Single<BrandDetailsResponse> =
        productsRepository.getRegionById(brandDetailsResponse.region ?: "-1")
            .map {
                brandDetailsResponse.regionEntity = it
                brandDetailsResponse
            }
            .onErrorResumeNext {
                Single.just(brandDetailsResponse)
            }

}
