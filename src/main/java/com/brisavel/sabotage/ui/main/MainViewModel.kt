/*
 * Backs the main screen's account state: it exposes logout, the skipped update version and the
 * stored B2B flag, and resets local data when the profile type changes.
 * removeDataForSwitchProfileType reads the stored flag to choose which delivery parameters to
 * reload and whether to save the company from writeFakeCompany, so that flag must already name the
 * target profile when it runs. cleanStatus is the single completion signal of that reset.
 */
package com.brisavel.sabotage.ui.main

import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.DbRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class MainViewModel(
    private val userRepository: UserRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val productsRepository: ProductsRepository,
    private val dbRepository: DbRepository,
    private val deliveryRepository: DeliveryRepository,
    private val companyRepository: CompanyRepository
) : BaseViewModel() {

    fun logout() {
        userRepository.logout()
    }

    /**
     * Reads and writes go straight to shared preferences with no copy kept here, so every get
     * returns the last stored value.
     */
    var skipVersionCode: Int
        get() = sharedPreferenceRepository.getSkipVersionCode()
        set(versionCode) = sharedPreferenceRepository.setSkipVersionCode(versionCode)

    fun isB2BProfile(): Boolean {
        return sharedPreferenceRepository.isB2BProfile()
    }

    fun removeDataForSwitchProfileType() {
        // A default ProductsRequest pushed into the filter subject resets product filters for its
        // subscribers before any data is removed.
        productsRepository.getFilterSubject().onNext(ProductsRequest())
        sharedPreferenceRepository.clearDefaultCompanyId()
        // Errors go to errorHandler and skip every reload and cleanStatus, so observers get no
        // completion after a failed clear.
        dbRepository.removeDataForSwitchProfileType()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = errorHandler,
                onSuccess = {
                    loadDeliveryParams()
                    loadDeliveryMailParams()
                    if (isB2BProfile()) {
                        // For B2B, completion is signalled only after the company save finishes.
                        writeFakeCompany()
                    } else {
                        // For B2C, completion is posted at once, even though both delivery loads
                        // started above may still be running.
                        cleanStatus.postValue(true)
                    }
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * The emitted value is ignored; the call runs only for what the repository does while loading,
     * and failures reach errorHandler.
     */
    private fun loadDeliveryParams() {
        val deliveryParams = if (sharedPreferenceRepository.isB2BProfile()) {
            deliveryRepository.getDeliveryParams()
        } else {
            deliveryRepository.getDeliveryParamsB2C()
        }
        deliveryParams.withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onSuccess = {},
                onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * Same pattern as loadDeliveryParams for mail delivery; the two loads run independently and
     * neither waits for the other.
     */
    private fun loadDeliveryMailParams() {
        val deliveryMailParams = if (sharedPreferenceRepository.isB2BProfile()) {
            deliveryRepository.getMailDeliveryParams()
        } else {
            deliveryRepository.getMailDeliveryParamsB2C()
        }
        deliveryMailParams.withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onSuccess = {},
                onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * A fixed id and confirmed = false are written, so every switch into B2B stores the same
     * company record.
     */
    private fun writeFakeCompany() {
        val company = CompanyEntity(
            id = "f367e4d5-30bb-11eb-80fb-009c029ad4f6",
            name = "",
            edrpou = "1234567890",
            email = "fakeemail@app.example",
            fullName = "",
            hasContract = false,
            dateEndPromoTradability = null,
            confirmed = false
        )
        // saveCompany signals only completion, so cleanStatus is posted in onComplete; a failed
        // save posts nothing.
        companyRepository.saveCompany(company)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onComplete = {
                    cleanStatus.postValue(true)
                },
                onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * Posted only with true, once per finished reset; as a SingleLiveEvent each value is delivered
     * once.
     */
    val cleanStatus = SingleLiveEvent<Boolean>()

    /**
     * Only flips the stored flag; no data is cleared or reloaded here.
     */
    fun swapProfileType() {
        sharedPreferenceRepository.saveIsB2BProfile(!sharedPreferenceRepository.isB2BProfile())
    }
}
