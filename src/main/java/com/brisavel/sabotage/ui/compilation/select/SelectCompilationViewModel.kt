/*
 * Loads the user's "personal" compilations when created and lets the screen add a product to one
 * of them. The init block subscribes to the group load and then to the personal-compilations
 * stream. Only the second stream's items reach the UI: each list is mapped to simple models and
 * posted to personalCompilations. Every call passes the io scheduler for both arguments of
 * withSchedulers, sends errors to errorHandler, and adds its subscription to compositeDisposable.
 */
package com.brisavel.sabotage.ui.compilation.select

import com.brisavel.sabotage.data.mappers.mapToSimpleModel
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.ui.compilation.CompilationSimpleModel
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SelectCompilationViewModel(
    private val compilationRepository: CompilationRepository,
    private val mixpanel: MixpanelUtil
) : BaseViewModel() {
    /**
     * Filled with postValue from loadPersonalCompilations, whose callback is given io schedulers
     * rather than the main thread.
     */
    val personalCompilations = SingleLiveEvent<List<CompilationSimpleModel>>()

    init {
        // Items from this load are not consumed here; only its errors are handled.
        loadCompilationByGroup("personal")
        loadPersonalCompilations()
    }

    private fun loadCompilationByGroup(group: String) {
        compilationRepository
            .loadCompilationsByGroup(group)
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(
                onError = {
                    errorHandler(it)
                }
            )
            .addTo(compositeDisposable)
    }

    private fun loadPersonalCompilations() {
        compilationRepository.getPersonalCompilations("personal")
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(onError = { errorHandler(it) }, onNext = {
                personalCompilations.postValue(it.map { it.mapToSimpleModel() })
            })
            .addTo(compositeDisposable)
    }

    /**
     * Success has no visible effect here; only a failure reaches errorHandler.
     */
    fun addProductToCompilation(compilationId: Int, productId: String) {
        compilationRepository
            .addProductToCompilation(compilationId, productId)
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(onError = { errorHandler(it) }, onSuccess = {})
            .addTo(compositeDisposable)
    }
}
