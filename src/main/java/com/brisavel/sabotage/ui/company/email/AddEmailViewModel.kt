/*
 * Sends an additional email for a company to CompanyRepository and reports success through
 * addEmailData, a one-shot event that the fragment observes.
 */
package com.brisavel.sabotage.ui.company.email

import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class AddEmailViewModel(private val companyRepository: CompanyRepository) : BaseViewModel() {

    val addEmailData = SingleLiveEvent<Boolean>()

    fun addAdditionalEmailToCompany(companyId: String, email: String) {
        // The base progress state tracks the call and errors go to errorHandler. Only completion
        // posts true, and the subscription is added to compositeDisposable.
        companyRepository.addCompanyAdditionalEmail(companyId, email)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onComplete = { addEmailData.postValue(true) }
            )
            .addTo(compositeDisposable)
    }

}
