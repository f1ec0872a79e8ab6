/*
 * Runs the phone, social and token sign-in calls against the backend API and mirrors their results
 * into local storage through the user, company and license DAOs. The three token methods share one
 * pattern: call the API, clear the stored token once the response arrives, then save the new token
 * under row id 1, so whichever runs last wins. The registration method chains its local writes
 * strictly in order and emits the API response only after all of them complete. The remaining
 * methods pass API results straight through without storing anything.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.request.GetSubRequest
import com.brisavel.sabotage.data.api.sabotage.request.RegistrationRequest
import com.brisavel.sabotage.data.api.sabotage.request.SendPhoneRequest
import com.brisavel.sabotage.data.api.sabotage.request.SocialTokenRequest
import com.brisavel.sabotage.data.api.sabotage.request.TempTokenRequest
import com.brisavel.sabotage.data.api.sabotage.request.TokenDTO
import com.brisavel.sabotage.data.api.sabotage.request.TokenRequest
import com.brisavel.sabotage.data.api.sabotage.request.ValidateCodeRequest
import com.brisavel.sabotage.data.api.sabotage.request.ValidateSocialRequest
import com.brisavel.sabotage.data.api.sabotage.response.GetSubResponse
import com.brisavel.sabotage.data.api.sabotage.response.SendOtpResponse
import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.api.sabotage.response.ValidateCodeResponse
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.db.user.UserDao
import com.brisavel.sabotage.data.entity.company.CompanyEmailsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.LicenseEntity
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.data.entity.user.UserEntity

import io.reactivex.Completable
import io.reactivex.Single

import java.util.UUID

import retrofit2.Response

class RegistrationRepository(
    private val api: SabotageApi,
    private val userDao: UserDao,
    private val companyDao: CompanyDao,
    private val licenseDao: LicenseDao,
    private val productsRepository: ProductsRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) {

    companion object {
        /**
         * Used as the id of the single placeholder company row that registration inserts for
         * profiles that are not B2B.
         */
        private const val FAKE_COMPANY_ID = "f367e4d5-30bb-11eb-80fb-009c029ad4f6"
    }

    fun sendOtp(phone: String): Single<SendOtpResponse> {
        return api.sendOtp(
            SendPhoneRequest(
                phone = phone
            )
        )
    }

    fun validateCode(code: String, phone: String): Single<ValidateCodeResponse> {
        return api.validateCode(
            ValidateCodeRequest(
                code = code,
                phone = phone
            )
        )
    }

    /**
     * An API error skips both the delete and the save and leaves the stored token untouched. On
     * success, deleteToken is called first, and only then is the new token written inside the
     * flatMapCompletable.
     */
    fun loadAuthTempToken(deviceId: String) =
        api.getAuthTempToken(TempTokenRequest(deviceId))
            .doOnSuccess { userDao.deleteToken() }
            .flatMapCompletable {
                // Wrapping the synchronous save in fromAction delays the write until the
                // Completable is subscribed, and an exception thrown by the DAO becomes an onError
                // instead of escaping.
                Completable.fromAction { userDao.saveTokenSync(
                    TokenEntity(
                        1,
                        accessToken = it.accessToken,
                        expirationDate = it.expirationDate,
                        refreshToken = it.refreshToken,
                        tokenType = it.tokenType,
                        type = it.type
                    )
                ) }
            }

    /**
     * Follows the same delete-then-save sequence as loadAuthTempToken, but requests the token with
     * both the device id and the social id.
     */
    fun getAuthSocialToken(deviceId: String, socialId: String) =
        api.getAuthSocialToken(SocialTokenRequest(deviceId, socialId))
            .doOnSuccess { userDao.deleteToken() }
            .flatMapCompletable {
                Completable.fromAction { userDao.saveTokenSync(
                    TokenEntity(
                        1,
                        accessToken = it.accessToken,
                        expirationDate = it.expirationDate,
                        refreshToken = it.refreshToken,
                        tokenType = it.tokenType,
                        type = it.type
                    )
                ) }
            }

    /**
     * Only checks the social id with the API. Nothing is stored locally, unlike the token methods
     * around it.
     */
    fun validateSocial(socialId: String) = api.validateAuthSocial(ValidateSocialRequest(socialId))

    /**
     * This token shares row id 1 with the temporary and social tokens, so calling this method
     * replaces whichever of those was saved before.
     */
    fun getAuthToken(token: String) =
        api.getAuthToken(TokenRequest(token))
            .doOnSuccess { userDao.deleteToken() }
            .flatMapCompletable {
                Completable.fromAction { userDao.saveTokenSync(
                    TokenEntity(
                            1,
                            accessToken = it.accessToken,
                            expirationDate = it.expirationDate,
                            refreshToken = it.refreshToken,
                            tokenType = it.tokenType,
                            type = it.type
                    )
                ) }
            }

    /**
     * Once the API responds, the steps run in this order: save the user, save the companies,
     * replace all licenses, optionally preload booking products, then emit the original response.
     * If any step fails, the Single fails, and writes that already completed are not undone by
     * this chain.
     */
    fun registration(
        deviceId: String,
        name: String,
        token: String,
        email: String,
        socialId: String
    ): Single<UserInfoResponse> {
        return api.registration(
            deviceId,
            RegistrationRequest(name, token), email, socialId
        )
            .flatMap<UserInfoResponse> { userInfo ->
                val companies = userInfo.companies
                // Nullable text fields from the response are stored as empty strings, while the id
                // is copied as given.
                userDao.insertUserInfo(
                    UserEntity(
                        id = userInfo.id,
                        uuid = userInfo.uuid.orEmpty(),
                        name = userInfo.name.orEmpty(),
                        phone = userInfo.phone.orEmpty(),
                        email = userInfo.email.orEmpty(),
                        sub = userInfo.sub.orEmpty()
                    )
                ).andThen(
                    Completable.defer {
                        // Deferring this block means isB2BProfile is read only after the user row
                        // has been written. Profiles that are not B2B always get one placeholder
                        // company with FAKE_COMPANY_ID, whatever the response contains.
                        when {
                            sharedPreferenceRepository.isB2BProfile() -> {
                                if (!companies.isNullOrEmpty()) {
                                    // The also block runs while the list is being mapped, so each
                                    // company's emails are rewritten with blocking calls on the
                                    // current thread before the company rows themselves are
                                    // inserted. dateEndPromoTradability becomes epoch
                                    // milliseconds, and null stays null.
                                    companyDao.insertCompaniesCompletable(
                                        companies.map { companyResponse ->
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
                                                // Deleting first makes the stored emails equal the
                                                // response's list instead of adding to it. For
                                                // example, a company with two additionalEmails ends
                                                // up with exactly those two rows.
                                                companyDao.deleteEmailsByCompanyId(companyResponse.id).blockingGet()

                                                companyDao.insertCompanyEmails(companyResponse.additionalEmails.map {
                                                    CompanyEmailsEntity(
                                                        companyId = companyResponse.id,
                                                        email = it
                                                    )
                                                }).blockingGet()
                                            }
                                        })
                                } else {
                                    // A B2B profile with a null or empty company list leaves the
                                    // existing company rows as they are.
                                    Completable.complete()
                                }
                            }
                            else -> companyDao.insertCompanyCompletable(
                                CompanyEntity(
                                    id = FAKE_COMPANY_ID,
                                    name = "",
                                    edrpou = "1234567890",
                                    email = "fakeemail@demo.example",
                                    fullName = "",
                                    hasContract = false,
                                    dateEndPromoTradability = 0L,
                                    confirmed = false
                                )
                            )
                        }
                    }
                )
                    .andThen(licenseDao.deleteLicensesCompletable())
                    .andThen(if (!companies.isNullOrEmpty()) {
                        // All licenses are deleted even when the list is empty, and in that case
                        // the table stays empty. For example, three companies where one has no
                        // license produce two inserted rows.
                        licenseDao.insertLicenseCompletable(companies.map {
                            // Each license gets a new random UUID, so license ids change every
                            // time registration runs. The company id links the license back to its
                            // company.
                            it.license?.let { license ->
                                LicenseEntity(
                                    companyId = it.id,
                                    blocked = license.blocked,
                                    id = UUID.randomUUID()
                                        .toString(),
                                    type = license.type,
                                    validFrom = license.validFrom.time,
                                    validTo = license.validTo.time
                                )
                            }
                        }.filterNotNull())
                    } else Completable.complete())
                    .andThen(run {
                        // Unlike the company step, this block runs while the chain is being
                        // assembled. The preference values are therefore read before the user and
                        // company writes happen; only the subscription to the returned Completable
                        // waits for them.
                        if (sharedPreferenceRepository.isB2BProfile()) {
                            val defaultCompanyId = sharedPreferenceRepository.getDefaultCompanyId()
                            if (!defaultCompanyId.isNullOrEmpty()) {
                                // A failure while loading products fails the whole registration,
                                // even though the user, company and license rows are already
                                // written.
                                productsRepository.loadBookingProducts(defaultCompanyId)
                            } else {

                                Completable.complete()
                            }
                        } else {

                            Completable.complete()
                        }
                    })
                    .toSingleDefault(userInfo)
            }
    }

    /**
     * Sends the same arguments as registration but returns the API response without writing the
     * user, companies or licenses.
     */
    fun socialRegistration(
        deviceId: String,
        name: String,
        token: String,
        email: String,
        socialId: String
    ): Single<UserInfoResponse> {
        return api.socialRegistration(
            deviceId,
            RegistrationRequest(name, token), email, socialId
        )

    }

    /**
     * deviceId is sent in the deviceToken field. The raw Retrofit Response is returned, so the
     * caller has to check the HTTP status, since there is no body to read.
     */
    fun sentFirebaseToken(
        deviceId: String,
        firebaseId: String,
        deviceType: String
    ): Single<Response<Void>> {
        return api.sendFirebaseToken(
            TokenDTO(
                deviceToken = deviceId,
                firebaseToken = firebaseId,
                deviceType = deviceType
            )
        )
    }

    /**
     * Passes the caller's request object straight through.
     */
    fun getSub(request: GetSubRequest): Single<GetSubResponse> {
        return api.getSub(request)
    }

    fun sendSubCode(phone: String): Completable {
        return api.sendSubCode(phone)
    }

    /**
     * Completes or fails based only on the API call; nothing is stored locally, the same as
     * sendSubCode.
     */
    fun confirmSub(sub: String, code: String): Completable {
        return api.confirmSub(sub, code)
    }
}
