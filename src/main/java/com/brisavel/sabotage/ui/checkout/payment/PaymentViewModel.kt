/*
 * Holds the checkout payment state. It loads saved cards from PaymentRepository as soon as it is
 * created and exposes them as LiveData. It can also save a card and send a GPay token with the
 * order data, turning the response into one of three outcomes. Every subscription joins
 * compositeDisposable from BaseViewModel, and failures go to errorHandler.
 */
package com.brisavel.sabotage.ui.checkout.payment

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.velvetec.response.GPayResponse
import com.brisavel.sabotage.data.entity.payment.CardEntity
import com.brisavel.sabotage.data.repository.PaymentRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.ui.checkout.payment.model.VelvetecError
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PaymentViewModel(private val paymentRepository: PaymentRepository) : BaseViewModel() {

    /**
     * Replaced by each emission of getCards, and by onCardSaveUnchecked, which posts a fresh list.
     */
    val cards = MutableLiveData<List<CardEntity>>()
    val paymentSuccess = SingleLiveEvent<Boolean>()
    val paymentError = SingleLiveEvent<Boolean>()
    /**
     * Carries the result whose need3DS() was true, for the 3DS step.
     */
    val need3DS = SingleLiveEvent<GPayResponse.Result>()
    /**
     * Set only when the result needs no 3DS and errorCode is not "0"; it is posted just before
     * paymentError.
     */
    val velvetecError = MutableLiveData<VelvetecError>()

    init {
        loadCards()
    }

    /**
     * Has no success callback, so only failures are reported, through errorHandler.
     */
    fun saveCard(cardMask: String, token: String) {
        paymentRepository.saveCard(cardMask, token)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            ).addTo(compositeDisposable)
    }

    /**
     * need3DS is checked first, so a 3DS result wins even when errorCode is "0"; only "0" counts
     * as success, and any other code becomes an error.
     */
    fun sendTokenToVelvetec(amount: Float, token: String, orderGroupId: String, suppliers: String) {
        // The amount is sent as its Float string, e.g. 12.5f becomes "12.5".
        paymentRepository.sendGPayTokenToVelvetec(amount.toString(), token, orderGroupId, suppliers)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = { response ->
                    if (response.result.need3DS())
                        need3DS.postValue(response.result)
                    else if (response.result.errorCode == "0")
                        paymentSuccess.postValue(true)
                    else {
                        velvetecError.postValue(VelvetecError(response.result.errorCode, response.result.error))
                        paymentError.postValue(true)
                    }
                }
            ).addTo(compositeDisposable)
    }

    fun onCardSaveUnchecked(card: CardEntity) {
        // Nothing changes until the first load has posted a list.
        val currentCards = cards.value ?: return

        // the matching cards are updated in place, the list itself is a new one
        val updated = ArrayList(currentCards).map {
            // Every card with the same token gets save = false, not just this instance.
            if (it.token == card.token) it.save = false
            it
        }

        cards.postValue(updated)
    }

    /**
     * Called from init, so cards start loading as soon as the model is built; each onNext replaces
     * the whole list.
     */
    private fun loadCards() {
        paymentRepository.getCards()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onNext = { cards.postValue(it) },
                onError = errorHandler
            ).addTo(compositeDisposable)
    }

}
