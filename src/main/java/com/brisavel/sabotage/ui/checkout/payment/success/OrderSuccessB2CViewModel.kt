/*
 * Backs the order-success screen. It loads the user's email at creation, requests an order-status
 * update for a group id, and saves an email. Each request runs through withSchedulers with the
 * main-thread and io schedulers, reports failures to errorHandler, and is added to
 * compositeDisposable.
 */
package com.brisavel.sabotage.ui.checkout.payment.success

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class OrderSuccessB2CViewModel(
    private val userRepository: UserRepository,
    private val orderRepository: OrderRepository,
) : BaseViewModel() {

    val email = MutableLiveData<String>()
    val emailSaved = SingleLiveEvent<Boolean>()

    init {
        // Every onNext posts the email again, so later emissions replace the field's value.
        userRepository.getUserInfo()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onNext = {
                    email.postValue(it.email)
                }
            )
            .addTo(compositeDisposable)
    }

    fun updateOrderStatusByGroupId(orderGroupId: String) {
        // Only failures are handled; a successful update produces no event for the screen.
        orderRepository.updateOrderStatusByGroupId(orderGroupId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * If user info has not loaded yet, email.value is null, so any typed address goes to the save
     * request.
     */
    fun saveEmail(email: String) {
        // An unchanged email signals saved right away, with no save request.
        if (email == this.email.value) {
            emailSaved.postValue(true)
            return
        }
        // emailSaved is posted only when the save completes. On error no event fires, so the
        // screen stays open.
        userRepository.saveEmail(email)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onComplete = {
                    emailSaved.postValue(true)
                }
            )
            .addTo(compositeDisposable)
    }
}
