/*
 * Builds a CompilationRequest from the given texts and sends it to CompilationRepository with the
 * type "personal". It reports the outcome through progress and errorHandler from BaseViewModel and
 * through the created event.
 */
package com.brisavel.sabotage.ui.compilation.add

import com.brisavel.sabotage.data.api.sabotage.request.CompilationRequest
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class AddCompilationViewModel(
    private val compilationRepository: CompilationRepository,
    private val mixpanel: MixpanelUtil
) : BaseViewModel(){

    /**
     * Receives true only when the request succeeds. On failure errorHandler runs instead and the
     * screen stays open.
     */
    val created = SingleLiveEvent<Boolean>()

    fun createCompilation(name: String, description: String){
       val compilationRequest = CompilationRequest(
            description = description,
            name = name
        )

        compilationRepository.createCompilation(compilationRequest, "personal")
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = { errorHandler(it) }, onSuccess = { created.postValue(true)})
            .addTo(compositeDisposable)
    }

}
