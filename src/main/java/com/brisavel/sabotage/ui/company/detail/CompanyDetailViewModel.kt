/*
 * Loads one company with its emails into LiveData and runs two removals, each made of two
 * repository calls chained in order. Every chain goes through withSchedulers, sends failures to
 * errorHandler and is added to compositeDisposable; the removals also drive progress through
 * withProgress. Only the company removal reports completion, and it also clears the saved default
 * company when that company is the one removed.
 */
package com.brisavel.sabotage.ui.company.detail

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.entity.company.CompanyWithEmails
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CompanyDetailViewModel(
    private val companyRepository: CompanyRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    val companiesWithEmailsLiveData = MutableLiveData<CompanyWithEmails>()

    /**
     * Posted once removeCompanyConnection finishes both steps; the fragment leaves the screen on
     * true.
     */
    val removeConnectionData = SingleLiveEvent<Boolean>()

    /**
     * Subscribes with onNext, so every emission of the repository stream replaces the LiveData
     * value; postValue allows the update from whichever thread delivers it.
     */
    fun getCompanyByIdWithEmail(companyId: String) {
        companyRepository.getCompanyByIdWithEmails(id = companyId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler,
                onNext = {
                    companiesWithEmailsLiveData.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }

    fun removeCompanyEmail(companyId: String, email: String) {
        companyRepository.removeCompanyAdditionalEmail(companyId, email)
            .flatMap {
                companyRepository.removeAdditionalEmailByCompanyId(companyId, email)
                    .toSingleDefault(true)
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler
            )
            .addTo(compositeDisposable)
    }


    fun removeCompanyConnection(companyId: String) {
        companyRepository.removeCompanyConnection(companyId)
            .flatMap {
                // toSingleDefault(true) turns the finished deletion into the true that onSuccess
                // posts to removeConnectionData.
                companyRepository.deleteCompanyById(companyId)
                    .toSingleDefault(true)
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    if (sharedPreferenceRepository.getDefaultCompanyId() == companyId) {
                        sharedPreferenceRepository.setDefaultCompanyId(companyId = "")
                    }
                    removeConnectionData.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }
}
