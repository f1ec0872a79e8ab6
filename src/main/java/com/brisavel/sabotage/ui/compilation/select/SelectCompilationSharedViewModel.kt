/*
 * Sends a request to add a product to a compilation through the repository. Success is signalled
 * through addProductToCompilation, and failures go to errorHandler.
 */
package com.brisavel.sabotage.ui.compilation.select

import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.schedulers.Schedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy

class SelectCompilationSharedViewModel(
    private val compilationRepository: CompilationRepository
) : BaseViewModel() {

    val addProductToCompilation = SingleLiveEvent<Boolean>()

    fun addProductToCompilation(compilationId: Int, productId: String) {
        // Both scheduler arguments are io, so the result is published with postValue, which,
        // unlike setValue, may be called from a background thread. The subscription is kept in
        // compositeDisposable.
        compilationRepository
            .addProductToCompilation(compilationId, productId)
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(
                onError = { errorHandler(it) },
                onSuccess = {
                    addProductToCompilation.postValue(true)
                }
            ).addTo(compositeDisposable)
    }
}
