/*
 * Runs the SMS confirmation step: validateCode checks the code, requests an auth token, then
 * either loads the user's info and signals Firebase setup or hands the registration token onward.
 * A Cognito-style path uses confirmSub and sendSubCode, and getSub builds a name-based request
 * from loaded user info and stores any returned sub locally. Results leave through the
 * SingleLiveEvent fields, and every subscription is added to compositeDisposable.
 */
package com.brisavel.sabotage.ui.registration.sms

import com.brisavel.sabotage.data.api.sabotage.request.GetSubRequest
import com.brisavel.sabotage.data.api.sabotage.response.GetSubResponse
import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.mappers.mapToEntity
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SmsConfirmViewModel(
    private val registrationRepository: RegistrationRepository,
    val userRepository: UserRepository,
    private val mixpane :MixpanelUtil
) : BaseViewModel() {
    /**
     * Carries the token returned for a number that is not yet registered.
     */
    val navigateToRegistration = SingleLiveEvent<String>()
    /**
     * Posted true only on the registered branch of validateCode, next to the loadUserInfo call.
     */
    val loadFirebase = SingleLiveEvent<Boolean>()
    /**
     * Pairs loaded user info with the SMS code given to loadUserInfo, the same two values getSub
     * takes.
     */
    val userInfoLD = SingleLiveEvent<Pair<UserInfoResponse, String>>()
    /**
     * Posted after every successful getSub, even when no sub came back.
     */
    val getSubLD = SingleLiveEvent<Pair<GetSubResponse, String>>()
    /**
     * Set to true only when confirmSub completes; errors go to errorHandler instead.
     */
    val validateSub = SingleLiveEvent<Boolean>()

    fun validateCode(code: String, phone: String) {
        val single = registrationRepository.validateCode(code, phone)
            .flatMap {
                registrationRepository
                    .getAuthToken(it.token.toString())
                    .toSingle { it }
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)

        single.subscribeBy(
            onError = errorHandler,
            onSuccess = {
                if (it.registered) {
                    // The code is not sent again; it only rides along into userInfoLD.
                    loadUserInfo(code)
                    loadFirebase.postValue(true)
                } else {
                        // Unregistered numbers get the validateCode token for the registration
                        // step.
                        navigateToRegistration.postValue(it.token)
                }
            }
        )
                .addTo(compositeDisposable)
    }

    fun validateCodeCognito(sub: String, code: String) {
        registrationRepository.confirmSub(sub, code)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onComplete = {
                    validateSub.postValue(true)
                }
            )
            .addTo(compositeDisposable)
    }

    fun sendNewCode(phone: String) {
        // Unlike the other calls, errors skip errorHandler and put the trimmed throwable message
        // straight into errorMessage; success posts nothing.
        registrationRepository.sendOtp(phone)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(
                        onError = { errorMessage.value = it.message.toString().trim() }
                )
                .addTo(compositeDisposable)
    }

    fun sendNewCodeCognito(phone: String) {
        registrationRepository.sendSubCode(phone)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(
                        onError = errorHandler
                )
                .addTo(compositeDisposable)
    }

    fun sendToken(deviceId: String, firebaseId: String) {
        // The platform is fixed to "ANDROID", and no progress indicator is attached, so this runs
        // without a loading state.
        registrationRepository.sentFirebaseToken(deviceId, firebaseId, "ANDROID")
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }

    /**
     * The code is not part of the request and is only paired with the result.
     */
    fun loadUserInfo(code: String){
        userRepository
                .loadUserInfo()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(
                        onError = errorHandler,
                        onSuccess = {
                            userInfoLD.postValue(it to code)
                        }
                )
                .addTo(compositeDisposable)
    }

    fun getSub(user: UserInfoResponse, code: String) {
        // Splits on single spaces: "Anna Maria Lee" gives Anna and Maria and drops Lee; "Anna"
        // leaves last null, and "Anna  Lee" gives an empty second part, so familyName becomes
        // "Unknown".
        val first = user.name?.split(" ")?.getOrNull(0)
        val last = user.name?.split(" ")?.getOrNull(1)
        // A null phone is sent as an empty string.
        val getSubRequest = GetSubRequest(
            phone = user.phone ?: "",
            userId = user.id,
            givenName = first.takeIf { !it.isNullOrEmpty() } ?: "Unknown",
            familyName = last.takeIf { !it.isNullOrEmpty() } ?: "Unknown"
        )
        registrationRepository.getSub(getSubRequest)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    if (!it.sub.isNullOrEmpty()){
                        // Only a non-empty sub replaces the user's sub and is written back through
                        // updateUserInfoSync.
                        user.sub = it.sub
                        userRepository.updateUserInfoSync(user.mapToEntity())
                    }
                    getSubLD.postValue(it to code)
                }
            )
            .addTo(compositeDisposable)
    }
}
