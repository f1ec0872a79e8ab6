/*
 * Gives the company list screen its data by loading companies from CompanyRepository into
 * companiesLiveData and by reading and writing the default company id held in
 * SharedPreferenceRepository. The load subscription is added to compositeDisposable from
 * BaseViewModel, and its errors go to errorHandler.
 */
package com.brisavel.sabotage.ui.company.list

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class CompanyListViewModel(
    private val companyRepository: CompanyRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    val companiesLiveData = MutableLiveData<List<CompanyEntity>>()

    fun getMyCompanies() {
        // Each emission replaces the whole list; postValue lets the update be delivered whichever
        // thread the callback runs on.
        companyRepository.getMyCompanies()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler,
                         onNext = {
                             companiesLiveData.postValue(it)
                         }).addTo(compositeDisposable)
    }

    fun getDefaultCompanyId(): String {
        return sharedPreferenceRepository.getDefaultCompanyId()
    }

    /**
     * Only writes the preference and notifies nobody, so callers must refresh their own views, as
     * the fragment's selectCompany does.
     */
    fun setDefaultCompanyId(companyId: String) {
        sharedPreferenceRepository.setDefaultCompanyId(companyId)
    }
}
