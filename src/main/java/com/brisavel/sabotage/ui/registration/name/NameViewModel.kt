/*
 * Backs the registration name step: it sends the registration, looks up the user's subscription,
 * requests a subscription code, clears local user data and loads a temporary auth token. Each
 * action subscribes to a repository Rx stream with the main-thread and io schedulers, and most
 * also drive the shared progress indicator. Each result is posted to its own SingleLiveEvent field
 * for the screen to observe once. Every subscription is added to the base class's
 * compositeDisposable, and errors go to the base errorHandler, except in loadTempToken.
 */
package com.brisavel.sabotage.ui.registration.name

import com.brisavel.sabotage.data.api.sabotage.request.GetSubRequest
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.api.sabotage.response.GetSubResponse
import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.mappers.mapToEntity
import com.brisavel.sabotage.data.repository.DbRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import kotlin.Pair

class NameViewModel(
    private val registrationRepository: RegistrationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val userRepository: UserRepository,
    private val productsRepository: ProductsRepository,
    private val dbRepository: DbRepository
) : BaseViewModel() {

    val sendComplete = SingleLiveEvent<UserInfoResponse>()
    /**
     * Pairs the subscription response with the user's phone, which is an empty string when the
     * phone is null.
     */
    val getSubLD = SingleLiveEvent<Pair<GetSubResponse, String>>()
    val sendCodeSub = SingleLiveEvent<Boolean>()
    val onClearUserData = SingleLiveEvent<Boolean>()
    val onTempTokenLoad = SingleLiveEvent<Boolean>()

    /**
     * Both getters re-read shared preferences on every access instead of caching a value.
     */
    val isB2BProfile get() = sharedPreferenceRepository.isB2BProfile()
    val socialId get() = sharedPreferenceRepository.socialId

    fun sendName(deviceId: String, name: String, token: String, email: String, socialId: String) {
        registrationRepository.registration(deviceId, name, token, email, socialId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(this.progress)
            .subscribeBy(onError = this.errorHandler, onSuccess = {
                sendComplete.postValue(it)
            })
            .addTo(compositeDisposable)
    }

    fun getSub(user: UserInfoResponse) {
        // The name is split on single spaces and only the first two parts are used: "Ann Lee
        // Smith" gives "Ann" and "Lee", "Ann" gives "Ann" and "Unknown", and a null name gives
        // "Unknown" for both.
        val name = user.name?.split(" ")
        val firstName = name?.getOrNull(0)
        val lastName = name?.getOrNull(1)
        // Missing name parts are sent as "Unknown"
        val fName = if (firstName.isNullOrEmpty()) "Unknown" else firstName
        val lName = if (lastName.isNullOrEmpty()) "Unknown" else lastName
        registrationRepository.getSub(GetSubRequest(user.phone.orEmpty(), user.id, fName, lName))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(this.progress)
            .subscribeBy(onError = this.errorHandler, onSuccess = {
                if (!it.sub.isNullOrEmpty()) {
                    // The user object is updated before mapping so that the stored entity carries
                    // the new sub. A null or empty sub leaves the stored user unchanged, but
                    // getSubLD is still posted.
                    user.sub = it.sub
                    userRepository.updateUserInfoSync(user.mapToEntity())
                }
                getSubLD.postValue(it to user.phone.orEmpty())
            })
            .addTo(compositeDisposable)
    }

    fun sendCodeSub(phone: String) {
        // This stream signals only completion, so true is posted when it completes and no value is
        // delivered.
        registrationRepository.sendSubCode(phone)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(this.progress)
            .subscribeBy(onError = this.errorHandler, onComplete = {
                sendCodeSub.postValue(true)
            })
            .addTo(compositeDisposable)
    }

    fun clearUserData(deviceId: String) {
        // Resets the product filter by emitting a default ProductsRequest before the database is
        // cleared.
        productsRepository.getFilterSubject().onNext(ProductsRequest())
        dbRepository.clearDbWhenLogoutSocial()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = this.errorHandler, onSuccess = {
                onClearUserData.postValue(true)
            })
            .addTo(compositeDisposable)
        // This call runs alongside the database clear. onClearUserData does not wait for it, it
        // shows no progress, and its success result is ignored.
        userRepository.removeFirebaseToken(deviceId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = this.errorHandler, onSuccess = {})
            .addTo(compositeDisposable)
    }

    fun loadTempToken(deviceId: String) {
        registrationRepository.loadAuthTempToken(deviceId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(this.progress)
            .subscribeBy(onError = {
                errorMessage.value = it.message.toString().trim()
            }, onComplete = {
                onTempTokenLoad.postValue(true)
            })
            .addTo(compositeDisposable)
    }
}
