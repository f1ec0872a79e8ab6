/*
 * Links the user to a company and stores it locally. connectToCompany sends the identifier and
 * email to the repository, then saves the returned company and its optional license on an io
 * thread. The original server response is delivered on the main thread through
 * connectCompanyLiveData. Failures clear the shared progress flag and post an error. The
 * subscription is added to the base class's compositeDisposable, so it ends when that is cleared.
 */
package com.brisavel.sabotage.ui.company.code

import com.brisavel.sabotage.data.api.sabotage.response.CompanyInfoResponse
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.LicenseEntity
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.UUID

class CompanyCodeViewModel(
    private val companyRepository: CompanyRepository,
    private val licenseDao: LicenseDao,
) : BaseViewModel() {

    /**
     * Posted only on success with the server's response, not with the stored entity; as a
     * SingleLiveEvent it is delivered to observers once.
     */
    val connectCompanyLiveData = SingleLiveEvent<CompanyInfoResponse>()

    /**
     * On error, progress is posted false and the trimmed message is checked: exactly "HTTP 404"
     * posts a fixed not-found text, anything else goes to errorHandler. The success path posts no
     * progress change here.
     */
    fun connectToCompany(edrpou: String, email: String) {
        companyRepository.connectToCompany(edrpou, email)
            .flatMap {
                // The license insert runs only after the company row saves, and toSingleDefault
                // passes the original response on. A null license yields an empty list, and each
                // license row gets a new random id on every call.
                companyRepository.saveCompany(
                    CompanyEntity(
                        id = it.id,
                        name = it.name,
                        edrpou = it.edrpou,
                        email = it.email,
                        fullName = it.fullName,
                        hasContract = it.hasContract,
                        dateEndPromoTradability = it.dateEndPromoTradability?.time,
                        confirmed = it.confirmed
                    )
                )
                    .andThen(
                        licenseDao.insertLicenseCompletable(
                            listOf(it)
                                .mapNotNull { company ->
                                    company.license?.let { license ->
                                        LicenseEntity(
                                            id = UUID.randomUUID().toString(),
                                            companyId = company.id,
                                            blocked = license.blocked,
                                            type = license.type,
                                            validFrom = license.validFrom.time,
                                            validTo = license.validTo.time
                                        )
                                    }
                                }
                        )
                    )
                    .toSingleDefault(it)
            }
            .withSchedulers(
                observeOn = AndroidSchedulers.mainThread(),
                subscribeOn = Schedulers.io()
            )
            .subscribeBy(
                onError = {
                    progress.postValue(false)
                    when (it.message?.trim()) {
                        "HTTP 404" -> errorMessage.postValue("\u041a\u043e\u043c\u043f\u0430\u043d\u0456\u044e \u043d\u0435 \u0437\u043d\u0430\u0439\u0434\u0435\u043d\u043e")
                        else -> errorHandler(it)
                    }
                },
                onSuccess = {
                    connectCompanyLiveData.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }
}
