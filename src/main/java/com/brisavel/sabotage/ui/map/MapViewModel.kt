/*
 * Fetches company locations from the repository and publishes them as LiveData for the map screen.
 * Errors go to the base class errorHandler.
 */
package com.brisavel.sabotage.ui.map

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.MarkerResponse
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class MapViewModel(
    private val companyRepository: CompanyRepository
) : BaseViewModel() {

    val markers = MutableLiveData<List<MarkerResponse>>()

    fun loadMarkers() {
        // Subscribes on the io scheduler and observes on the main thread. The subscription joins
        // compositeDisposable, and each call starts a new request that replaces markers when it
        // succeeds.
        companyRepository.getCompaniesLocation()
            .withSchedulers(
                observeOn = AndroidSchedulers.mainThread(),
                subscribeOn = Schedulers.io()
            )
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    markers.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

}
