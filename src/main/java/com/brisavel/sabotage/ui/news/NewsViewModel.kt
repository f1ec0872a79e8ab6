/*
 * Loads one page of news for the profile's category and keeps a running list of news ids. Both
 * requests start in init. Their subscriptions go into compositeDisposable, and failures from
 * either go to errorHandler. The page arrives once through newsSLE; the ids update newsLD on every
 * emission.
 */
package com.brisavel.sabotage.ui.news

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponse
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

class NewsViewModel (
    private val userRepository: UserRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    /**
     * Page index sent with each getNews call; it starts at 0 and nothing here changes it.
     */
    var page = 0

    //region SingleLiveEvents
    val newsSLE = SingleLiveEvent<List<NewsResponse>>()
    //endregion

    //region LiveData
    val newsLD = MutableLiveData<List<Long>>()
    //endregion

    init {
        getNews()
        getIds()
    }

    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()

    fun getNews() {

        // The category follows the stored profile flag, "b2b" when isB2BProfile() is true and
        // "b2c" otherwise.
        val type = if (isB2BProfile()) "b2b" else "b2c"

        userRepository.loadNewsByCategory(type, page)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = {
                    errorHandler(it)
                },
                onSuccess = {
                    newsSLE.postValue(it.newsList)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun getIds() {
        // No schedulers or progress are applied here; postValue hands each emission to main-thread
        // observers from any thread, and each one replaces newsLD with just the ids.
        userRepository.getNewsIdsFlowable()
            .subscribeBy(
                onError = {
                    errorHandler(it)
                },
                onNext = {
                    newsLD.postValue(it.map { news -> news.id })
                }
            ).addTo(compositeDisposable)
    }
}
