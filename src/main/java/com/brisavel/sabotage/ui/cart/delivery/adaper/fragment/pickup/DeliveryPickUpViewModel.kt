/*
 * Loads the pick-up points as soon as the view model is created and, once they arrive, loads the
 * stored user contact. Each result is published to its own observable holder. Both requests go
 * through the base class's errorHandler and are registered in compositeDisposable.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup

import androidx.lifecycle.MutableLiveData
import androidx.room.EmptyResultSetException

import com.brisavel.sabotage.data.api.sabotage.response.PickUpResponseItem
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class DeliveryPickUpViewModel(
    private val deliveryRepository: DeliveryRepository,
    private val userRepository: UserRepository
) : BaseViewModel() {

    val pickUps = MutableLiveData<List<PickUpResponseItem>>()
    val contact = SingleLiveEvent<UserContactEntity>()

    init {

        // Starting the request in init means it is issued when the view model is built, before any
        // observer attaches. Because postValue keeps the latest list, a late observer of pickUps
        // still receives it.
        fetchPickUps()
    }

    private fun fetchPickUps() {

        deliveryRepository.getPickUps()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    pickUps.postValue(it)
                    getUserContact()
                }
            )
            .addTo(compositeDisposable)
    }

    fun getUserContact() {

        userRepository.getUserContact(2)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                // A missing stored contact is not an error
                onError = { if (it !is EmptyResultSetException) {errorHandler.invoke(it)} },
                onSuccess = { contact.postValue(it) }
            )
            .addTo(compositeDisposable)
    }
}
