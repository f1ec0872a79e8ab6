/*
 * Drives the phone-number and social sign-in steps of registration: each public method starts one
 * registrationRepository call, wraps it with withSchedulers and withProgress, keeps the
 * subscription in compositeDisposable, and reports the outcome by posting to one of the
 * SingleLiveEvent fields below. Phone sign-in always starts with sendOtp, which calls the private
 * validateCode only when the number is not yet registered. Social sign-in is split across
 * validateSocial, socialLogin and registration, and sendToken reports the push token afterwards.
 * The social id and the B2B flag are kept in sharedPreferenceRepository, not in this class.
 */
package com.brisavel.sabotage.ui.registration.phone

import android.util.Log

import com.brisavel.sabotage.data.api.sabotage.response.ValidateCodeResponse
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class PhoneNumberViewModel(
    private val registrationRepository: RegistrationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {
    /**
     * Its Pair is token first, then phone, which is the reverse of the phone-first order used by
     * sendComplete and sendCompleteCognito.
     */
    val navigateToRegistration = SingleLiveEvent<Pair<String, String>>()
    val sendComplete = SingleLiveEvent<Pair<String, String>>()
    val sendCompleteCognito = SingleLiveEvent<Pair<String, String>>()
    val onSocialLogin = SingleLiveEvent<Boolean>()
    val validateSocial = SingleLiveEvent<ValidateCodeResponse>()
    val onRegistration = SingleLiveEvent<Boolean>()
    val onSendFirebaseToken = SingleLiveEvent<Boolean>()
    /**
     * Posted from the error branches of sendOtp, socialLogin and registration, alongside
     * errorMessage or errorHandler.
     */
    var onRegistrationError = SingleLiveEvent<String>()

    fun sendOtp(phone: String) {
        Log.d("LOG_TAG", "PhoneNumberViewModel, sendOtp: phone $phone")
        registrationRepository.sendOtp(phone)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = {
                it.printStackTrace()
                onRegistrationError.postValue(it.stackTrace.toString())
                errorMessage.value = it.message.toString().trim()
            }, onSuccess = {
                if (it.registered) {
                    Log.d("LOG_TAG", "PhoneNumberViewModel, sendOtp: смс від нас уже зареєстрований навігація і методи як і були  code ${it.code}, phone $phone")
                    // Registered numbers stop here: the screen gets the phone and the code from
                    // the response, and validateCode is never reached.
                    sendComplete.postValue(phone to it.code)
                } else {
                    Log.d("LOG_TAG", "PhoneNumberViewModel, sendOtp: смс через когніто  code ${it.code}, phone $phone")
                    // The same code from the sendOtp response is passed on, so an unregistered
                    // number triggers a second repository round trip before any event is posted.
                    validateCode(it.code, phone)
                }
            }).addTo(compositeDisposable)
    }

    private fun validateCode(code: String, phone: String) {
        Log.d("LOG_TAG", "PhoneNumberViewModel, validateCode: code $code phone $phone")
        // getAuthToken runs only after validateCode succeeds, and toSingle { it } re-emits the
        // validation response, so onSuccess still sees its registered and token fields; a failure
        // in either call goes to errorHandler.
        registrationRepository.validateCode(code, phone).flatMap {
            // fetch the auth token, then pass the validation response on
            registrationRepository.getAuthToken(it.token).toSingle { it }
        }.withSchedulers(
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        ).withProgress(progress).subscribeBy(
            onError = errorHandler,
            onSuccess = {
                if (it.registered.not()) {
                    // For example, a response with registered false and token "t" posts ("t",
                    // phone).
                    navigateToRegistration.postValue(it.token to phone)
                } else {
                    sendCompleteCognito.postValue(phone to code)
                }
            }).addTo(compositeDisposable)
    }

    fun saveSocialId(socialId: String) {
        // Only stores the id; no network call is made here.
        sharedPreferenceRepository.socialId = socialId
    }

    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()
    /**
     * Writes false only; nothing in this class sets the flag back to true.
     */
    fun swapProfileToB2C() {
        sharedPreferenceRepository.saveIsB2BProfile(false)
    }

    fun validateSocial(socialId: String) {
        registrationRepository.validateSocial(socialId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress).subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    validateSocial.postValue(it)
                }).addTo(compositeDisposable)
    }

    fun socialLogin(deviceId: String, socialId: String) {
        // Subscribed with onComplete rather than onSuccess, so onSocialLogin carries no response
        // data, only true once the call finishes.
        registrationRepository.getAuthSocialToken(deviceId, socialId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress).subscribeBy(
                onError = {
                    onRegistrationError.postValue(it.stackTrace.toString())
                    errorHandler(it)
                },
                onComplete = {
                    onSocialLogin.postValue(true)
                }).addTo(compositeDisposable)
    }

    fun registration(
        deviceId: String,
        name: String,
        token: String,
        email: String,
        socialId: String
    ) {
        // A success posts only true to onRegistration; the response itself is not passed on.
        registrationRepository.socialRegistration(deviceId, name, token, email, socialId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress).subscribeBy(
                onError = {
                    onRegistrationError.postValue(it.stackTrace.toString())
                    errorHandler(it)
                },
                onSuccess = {
                    onRegistration.postValue(true)
                }).addTo(compositeDisposable)
    }

    fun sendToken(deviceId: String, firebaseId: String) {
        // The platform is fixed to "ANDROID", and both branches post true, so observers learn that
        // the call ended but not whether it failed.
        registrationRepository.sentFirebaseToken(deviceId, firebaseId, "ANDROID")
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = {
                onSendFirebaseToken.postValue(true)
            }, onSuccess = {
                onSendFirebaseToken.postValue(true)
            }).addTo(compositeDisposable)
    }
}
