/*
 * Connects the remote SabotageApi with local DAOs for the signed-in user's token, profile,
 * companies, licenses, push messages and read-news markers. Network calls return Rx Single or
 * Completable values, and most local reads pass straight through from UserDao. The main flow is
 * loadUserInfo. It fetches the profile from the endpoint that matches the B2B flag in
 * SharedPreferenceRepository. It then writes user, company, email and license rows in order, and
 * may load booking products. The B2B flag is read separately at each of these points.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.request.SaveUserEmailRequest
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponse
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponseWrapper
import com.brisavel.sabotage.data.api.sabotage.response.RemoveTokenResponse
import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.db.user.UserDao
import com.brisavel.sabotage.data.entity.company.CompanyEmailsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.LicenseEntity
import com.brisavel.sabotage.data.entity.user.NewsEntity
import com.brisavel.sabotage.data.entity.user.PushEntity
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.utils.MixpanelUtil

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

import java.util.UUID

/**
 * Holds no state of its own; every method delegates to the injected API, DAOs or repositories.
 */
class UserRepository(
    private val api: SabotageApi,
    private val userDao: UserDao,
    private val companyDao: CompanyDao,
    private val licenseDao: LicenseDao,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val productsRepository: ProductsRepository,
    private val mixpanelUtil: MixpanelUtil
) {

    /**
     * Deletes the stored token before saving, so the new token replaces the old one rather than
     * sitting beside it.
     */
    fun saveToken(token: TokenEntity) {
        deleteToken()
        userDao.saveTokenSync(token)
    }

    fun getToken() = userDao.getToken()

    /**
     * Only the local token is cleared; removing the device token on the server is the separate
     * removeFirebaseToken call.
     */
    fun logout() {
        deleteToken()
    }

    fun removeFirebaseToken(deviceId: String): Single<RemoveTokenResponse> = api.logout(deviceId)

    fun deleteToken() {
        userDao.deleteToken()
    }

    /**
     * Null profile fields become empty strings in UserEntity. The chain emits the unchanged API
     * response only after every write step completes, and any failing step turns the whole Single
     * into an error.
     */
    fun loadUserInfo(): Single<UserInfoResponse> =
        getUserInfoFromApi().flatMap { response ->
            userDao.insertUserInfo(
                UserEntity(
                    id = response.id,
                    uuid = response.uuid ?: "",
                    name = response.name ?: "",
                    phone = response.phone ?: "",
                    email = response.email ?: "",
                    sub = response.sub ?: ""
                )
            ).andThen(
                Completable.defer {
                    // Wrapped in Completable.defer, so this branch runs on subscription, after the
                    // user row has been inserted.
                    if (sharedPreferenceRepository.isB2BProfile()) {
                        val companyResponses = response.companies
                        if (companyResponses?.isNotEmpty() == true) {
                            companyDao.insertCompaniesCompletable(
                                companyResponses.map { companyResponse ->
                                    CompanyEntity(
                                        id = companyResponse.id,
                                        name = companyResponse.name,
                                        edrpou = companyResponse.edrpou,
                                        email = companyResponse.email,
                                        fullName = companyResponse.fullName,
                                        hasContract = companyResponse.hasContract,
                                        dateEndPromoTradability = companyResponse.dateEndPromoTradability?.time,
                                        confirmed = companyResponse.confirmed
                                    ).also {
                                        // These email writes block and run inside map, while the
                                        // company list is built and before
                                        // insertCompaniesCompletable is subscribed. Each company's
                                        // old emails are deleted before its additionalEmails are
                                        // inserted.
                                        companyDao.deleteEmailsByCompanyId(companyResponse.id).blockingGet()
                                        companyDao.insertCompanyEmails(companyResponse.additionalEmails
                                            .map { email -> CompanyEmailsEntity(companyId = companyResponse.id, email = email) })
                                            .blockingGet()
                                    }
                                }
                            )
                        } else {
                            // A B2B profile with null or empty companies writes no company rows
                            // and leaves existing ones in place.
                            Completable.complete()
                        }
                    } else {
                        // Non-B2B profiles get a placeholder company
                        companyDao.insertCompanyCompletable(
                            CompanyEntity(
                                id = "f367e4d5-30bb-11eb-80fb-009c029ad4f6",
                                name = "",
                                edrpou = "1234567890",
                                email = "fakeemail@placeholder.example",
                                fullName = "",
                                hasContract = false,
                                dateEndPromoTradability = 0L,
                                confirmed = false
                            )
                        )
                    }
                }
            ).andThen(licenseDao.deleteLicensesCompletable())
                .andThen(
                    if (response.companies?.isNotEmpty() == true)
                        licenseDao.insertLicenseCompletable(
                            response.companies.map { company ->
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
                            }.filterNotNull()
                        )
                    else
                        Completable.complete()
                ).andThen(
                    when {
                        // Unlike the deferred company branch, this when is evaluated while the
                        // chain is assembled inside flatMap, before the user insert runs.
                        // getDefaultCompanyId is read twice, once for the check and once for the
                        // call.
                        sharedPreferenceRepository.isB2BProfile() && !sharedPreferenceRepository.getDefaultCompanyId().isNullOrEmpty() -> {
                            productsRepository.loadBookingProducts(sharedPreferenceRepository.getDefaultCompanyId())
                        }
                        else -> Completable.complete()
                    }
                )
                .toSingleDefault(response)
        }

    fun updateUserInfo(userEntity: UserEntity) = userDao.updateUserInfo(userEntity)

    fun updateUserInfoSync(userEntity: UserEntity) {
        userDao.updateUserInfoSync(userEntity)
    }

    fun getUserInfo() = userDao.getUserInfo()

    fun getUserInfoSingle() = userDao.getUserInfoSingle()

    fun getUserInfoSync() = userDao.getUserInfoSync()

    /**
     * A B2B profile uses getUserInfo; any other profile uses getUserInfoB2C.
     */
    fun getUserInfoFromApi(): Single<UserInfoResponse> {
        return when (sharedPreferenceRepository.isB2BProfile()) {
            true -> api.getUserInfo()
            else -> api.getUserInfoB2C()
        }
    }

    fun getUserContact(id: Int) = userDao.getUserContact(id)

    fun saveUserContact(userContactEntity: UserContactEntity) =
        userDao.saveUserContact(userContactEntity)

    fun saveUserContacts(userContactEntity: List<UserContactEntity>) {
        userDao.saveUserContacts(userContactEntity)
    }

    fun saveEmail(email: String): Completable = api.saveEmail(SaveUserEmailRequest(email))

    fun savePushMessage(entity: PushEntity) = userDao.savePushMessage(entity)

    /**
     * Each API message becomes a PushEntity, and the Single emits true once they are saved. A
     * failed save reaches the subscriber as an error.
     */
    fun loadPushMessages() = api.getPushMessages().flatMap { messages ->
        savePushMessages(messages.map {
            PushEntity(
                id = it.id,
                message = it.message,
                group = it.group
            )
        }).andThen(Single.just(true))
    }

    fun savePushMessages(entities: List<PushEntity>) =
        userDao.savePushMessages(entities)

    fun getPushMessages() = userDao.findAllMessages()

    /**
     * Null page and size are passed to the API unchanged.
     */
    fun loadNewsByCategory(category: String, page: Int? = null, size: Int? = null): Single<NewsResponseWrapper> =
        api.loadNewsByCategory(category, page, size).flatMap {
            // The stored ids are read synchronously inside flatMap, on the thread that delivers
            // the API result.
            val newsIds = getNewsIds()
            // Items are marked read in place when their id was stored through saveNewsId. For
            // example, stored ids [3, 7] and page ids [7, 9] set isRead only on 7. Nothing is ever
            // reset to false here.
            it.newsList.forEach { news ->
                if (newsIds.contains(news.id)) {
                    news.isRead = true
                }
            }
            Single.just(it)
        }

    fun loadNewsById(newsId: String): Single<NewsResponse> = api.loadNewsById(newsId)

    /**
     * A saved id makes later loadNewsByCategory results flag that item as read.
     */
    fun saveNewsId(id: Long): Completable {
        return userDao.saveNewsId(NewsEntity(id))
    }

    /**
     * A blocking DAO read that keeps only the ids of the NewsEntity rows.
     */
    private fun getNewsIds(): List<Long> {
        val newsIds = userDao.getNewsIds()
        return newsIds.map { it.id }
    }

    fun getNewsIdsFlowable() = userDao.getNewsIdsFlowable()

    fun getUserSub() = userDao.getUserSub()

    /**
     * Only the server is called; no local token, user or news rows are cleared here.
     */
    fun deleteUserData(): Single<Unit> = api.deleteUserData()
}
