/*
 * Wraps the remote API and the local company and license tables behind Rx types, with most methods
 * forwarding a single call unchanged. Remote calls return Single results, while local writes
 * return Completable. Only adding an additional email chains both sides: the local email row is
 * inserted after the API call succeeds, and an API failure skips the insert. Removal is split, so
 * clearing an email from both sides needs the remote method and the local method.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.request.CompanyConnectRequest
import com.brisavel.sabotage.data.api.sabotage.response.CompanyInfoResponse
import com.brisavel.sabotage.data.api.sabotage.response.MarkerResponse
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.entity.company.CompanyEmailsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.CompanyWithEmails
import com.brisavel.sabotage.data.entity.company.LicenseEntity
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import retrofit2.Response

class CompanyRepository(
    private val api: SabotageApi,
    private val companyDao: CompanyDao,
    private val licenseDao: LicenseDao
) {
    /**
     * Sends the pair as one CompanyConnectRequest. The response is not stored here; saveCompany is
     * the separate local write.
     */
    fun connectToCompany(edrpou: String, email: String): Single<CompanyInfoResponse> =
        api.connectToCompany(
            CompanyConnectRequest(edrpou, email)
        )

    fun saveCompany(company: CompanyEntity): Completable = companyDao.insertCompanyCompletable(company)

    fun deleteCompanyById(id: String): Completable = companyDao.deleteCompanyById(id)

    fun getMyCompanies(): Flowable<List<CompanyEntity>> = companyDao.getMyCompanies()

    fun getCompanyById(id: String): Flowable<CompanyEntity> = companyDao.getCompanyById(id)

    fun getCompanyByIdOnce(id: String): Single<CompanyEntity> = companyDao.getCompanyByIdOnce(id)

    fun getCompanyByIdWithEmails(id: String): Flowable<CompanyWithEmails> = companyDao.getCompanyByIdWithEmails(id)

    /**
     * Only the remote link is removed; the local company row stays until deleteCompanyById runs.
     */
    fun removeCompanyConnection(id: String): Single<Response<Void>> = api.removeCompanyConnection(id)

    fun getLicenseByCompanyId(companyId: String): Single<LicenseEntity> = licenseDao.getLicenseByCompanyId(companyId)

    /**
     * The insert is deferred inside flatMapCompletable, so it runs only once the API call has
     * succeeded and never on error.
     */
    fun addCompanyAdditionalEmail(companyId: String, email: String): Completable = api.addCompanyAdditionalEmail(companyId, email)
        .flatMapCompletable {
            companyDao.insertCompanyEmail(
                CompanyEmailsEntity(
                    companyId = companyId,
                    email = email
                )
            )
        }

    fun removeCompanyAdditionalEmail(companyId: String, email: String): Single<Response<Void>> = api.removeCompanyAdditionalEmail(companyId, email)

    fun removeAdditionalEmailByCompanyId(companyId: String, email: String): Completable = companyDao.removeAdditionalEmailByCompanyId(companyId, email)

    fun getCompaniesLocation(): Single<List<MarkerResponse>> = api.getCompaniesLocation()
}
