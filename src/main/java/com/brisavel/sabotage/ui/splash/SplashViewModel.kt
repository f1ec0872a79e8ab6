/*
 * Backs the splash screen. It reads the stored token and profile type, and requests a temporary
 * auth token on the io scheduler. Progress is reported through the base view model's progress
 * field and failures through its errorMessage field.
 */
package com.brisavel.sabotage.ui.splash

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

class SplashViewModel(
    private val registrationRepository: RegistrationRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val userRepository: UserRepository
) : BaseViewModel() {
    /**
     * Receives true when the temporary token request completes. The activity responds to any
     * emission and ignores the value.
     */
    val onTokenLoad = SingleLiveEvent<Boolean>()

    fun loadTempToken(deviceId: String){
        registrationRepository.loadAuthTempToken(deviceId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = { errorMessage.value = it.message.toString().trim() },
                onComplete = { onTokenLoad.postValue(true) }
            ).addTo(compositeDisposable)
    }

    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()

    fun getToken() = userRepository.getToken()
}
