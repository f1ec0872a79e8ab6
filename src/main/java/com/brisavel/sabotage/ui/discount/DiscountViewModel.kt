/*
 * Fetches the current user's information once, when the view model is created, and publishes the
 * result through userLiveData for the screen to observe.
 */
package com.brisavel.sabotage.ui.discount

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

@Suppress("UNCHECKED_CAST")
class DiscountViewModel(
        private val userRepository: UserRepository
) : BaseViewModel() {

    val userLiveData = MutableLiveData<UserEntity>()

    /**
     * Starting the load in init means observers get data without the screen triggering it, and it
     * runs only once per view model instance.
     */
    init {
        getCurrentUser()
    }

    private fun getCurrentUser() {
        userRepository.getUserInfoSingle()
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(errorHandler) { data ->
                    userLiveData.postValue(data)
                }
                .addTo(compositeDisposable)
    }
}
