/*
 * Backs the profile screen: it loads the user, companies, last order, push messages and news
 * counts, and handles logout and switching between the B2B and B2C profile types. Each RxJava
 * chain is handed to withSchedulers with the IO and main-thread schedulers, and its disposable is
 * added to the base class's composite disposable. Results reach the view through MutableLiveData
 * and SingleLiveEvent fields, and most errors go to the base error handler. The profile type
 * stored in SharedPreferenceRepository is re-read at many points to pick B2B or B2C calls and
 * filters. newsCount is shared state: getNews writes it, and getNewsIds reads it to recompute the
 * unread badge.
 */
package com.brisavel.sabotage.ui.profile

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.data.entity.user.PushEntity
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.DbRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.RegistrationRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

class ProfileViewModel(
    private val userRepository: UserRepository,
    private val companyRepository: CompanyRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val dbRepository: DbRepository,
    private val orderRepository: OrderRepository,
    private val deliveryRepository: DeliveryRepository,
    private val productsRepository: ProductsRepository,
    private val registrationRepository: RegistrationRepository
) : BaseViewModel() {

    /**
     * Uncapped total from the last successful getNews. While it is 0, getNewsIds posts 0 no matter
     * how many ids it receives.
     */
    private var newsCount = 0

    val userLiveData = MutableLiveData<UserEntity>()
    val companiesLiveData = MutableLiveData<List<CompanyEntity>>()
    val logoutStatus = SingleLiveEvent<Boolean>()
    val lastOrder = MutableLiveData<OrderEntity>()
    val messages = MutableLiveData<List<PushEntity>>()
    val cleanStatus = SingleLiveEvent<Boolean>()
    val fetchTempTokenStatus = SingleLiveEvent<Boolean>()
    /**
     * Posts true when any booking product in an emission has bookingQuantity of 5 or less, and
     * false otherwise.
     */
    val boookingCritical = SingleLiveEvent<Boolean>()
    val deleteUserDataLD = SingleLiveEvent<Boolean>()

    /**
     * Unread news badge value, computed from a total that is capped at 20.
     */
    val newsSLE = SingleLiveEvent<Int>()
    var countState: String = "0"

    /**
     * Runs on construction, so the profile type is read only once here. swapProfileType later
     * reruns the push and news loads but not getBookingProducts. loadPushMessages only starts a
     * fetch and ignores its result. The list shown on screen comes from the getPushMessages
     * stream.
     */
    init {
        loadPushMessages()
        getPushMessages()
        if (isB2BProfile) {
            getBookingProducts()
            getNews("b2b")
        } else {
            getNews("b2c")
        }
        getNewsIds()
    }

    /**
     * Two chains run independently. getUserInfo posts every user it emits to userLiveData.
     * loadUserInfo only drives the progress indicator and errors, and its success value is
     * discarded.
     */
    fun getUser() {
        userRepository.getUserInfo()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = { userLiveData.postValue(it) }
            ).addTo(getCompositeDisposable())

        userRepository.loadUserInfo()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(getProgress())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = { }
            ).addTo(getCompositeDisposable())
    }

    fun getMyCompanies() {
        companyRepository.getMyCompanies()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = { companiesLiveData.postValue(it) }
            ).addTo(getCompositeDisposable())
    }

    fun getDefaultCompanyId() = sharedPreferenceRepository.getDefaultCompanyId()

    /**
     * Example: quantities 12, 3 and 40 give true because 3 is at most 5. An empty list gives
     * false.
     */
    private fun getBookingProducts() {
        productsRepository.getBookingProducts()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = {
                    var isCritical = false
                    it.forEach {
                        it.bookingQuantity
                        if (it.bookingQuantity <= 5) {
                            isCritical = true
                        }
                    }
                    boookingCritical.postValue(isCritical)
                }
            ).addTo(getCompositeDisposable())
    }

    fun setDefaultCompanyId(companyId: String) {
        sharedPreferenceRepository.setDefaultCompanyId(companyId)
    }

    /**
     * The branch is chosen from the stored profile type at call time.
     */
    fun getLastOrderWithFlag() {
        if (isB2BProfile) {
            getLastB2BOrders()
        } else {
            getLastB2COrders()
        }
    }

    /**
     * The load Single becomes a Flowable and then switches to the stored order stream for the
     * default company id, read when the load succeeds. If the load fails, getOrders is never
     * subscribed. An empty list leaves lastOrder unchanged.
     */
    private fun getLastB2BOrders() {
        orderRepository.loadMyOrders()
            .toFlowable()
            .flatMap { orderRepository.getOrders(sharedPreferenceRepository.getDefaultCompanyId()) }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = { if (it.isNotEmpty()) lastOrder.postValue(it.first()) }
            ).addTo(getCompositeDisposable())
    }

    private fun getLastB2COrders() {
        orderRepository.loadMyB2COrders()
            .toFlowable()
            .flatMap { orderRepository.getB2cOrders() }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = { if (it.isNotEmpty()) lastOrder.postValue(it.first()) }
            ).addTo(getCompositeDisposable())
    }


    /**
     * The filter reset and default-company clear run at once. The DB clear and token removal then
     * run independently, so logoutStatus does not wait for the token call. If clearDB fails, only
     * the error handler runs and logoutStatus is never posted.
     */
    fun logout(deviceId: String) {
        productsRepository.getFilterSubject().onNext(ProductsRequest())
        sharedPreferenceRepository.clearDefaultCompanyId()
        dbRepository.clearDB()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = { logoutStatus.postValue(true) }
            ).addTo(getCompositeDisposable())

        userRepository.removeFirebaseToken(deviceId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = { }
            ).addTo(getCompositeDisposable())
    }

    /**
     * Unlike most calls here, a failure bypasses the base error handler and posts false instead.
     */
    fun logoutAndDeleteData(){
        userRepository.deleteUserData()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(getProgress())
            .subscribeBy(
                onError = {
                    deleteUserDataLD.postValue(false)
                },
                onSuccess = {
                    deleteUserDataLD.postValue(true)
                }
            ).addTo(getCompositeDisposable())
    }

    /**
     * Same pattern as logout, but it keeps the default company id and uses the social-specific DB
     * clear.
     */
    fun socialLogout(deviceId: String) {
        productsRepository.getFilterSubject().onNext(ProductsRequest())
        dbRepository.clearDbWhenLogoutSocial()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = { logoutStatus.postValue(true) }
            ).addTo(getCompositeDisposable())

        userRepository.removeFirebaseToken(deviceId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = { }
            ).addTo(getCompositeDisposable())
    }

    /**
     * Read from preferences on every access, so lambdas that use it see the current type when they
     * run.
     */
    val isB2BProfile get() = sharedPreferenceRepository.isB2BProfile()

    /**
     * The stored flag is inverted first, so the push filter and the news category below use the
     * new type.
     */
    fun swapProfileType() {
        sharedPreferenceRepository.saveIsB2BProfile(!sharedPreferenceRepository.isB2BProfile())
        getPushMessages()
        if (isB2BProfile) {
            getNews("b2b")
        } else {
            getNews("b2c")
        }
    }

    /**
     * The steps run in order: reset the product filter, clear the default company, null lastOrder,
     * then remove DB data. Only after removal succeeds are delivery and mail params reloaded.
     * cleanStatus is then posted, directly for B2C or after writeFakeCompany's save completes for
     * B2B.
     */
    fun removeDataForSwitchProfileType() {
        productsRepository.getFilterSubject().onNext(ProductsRequest())
        sharedPreferenceRepository.clearDefaultCompanyId()
        lastOrder.postValue(null)
        dbRepository.removeDataForSwitchProfileType()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(getProgress())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    loadDeliveryParams()
                    loadDeliveryMailParams()
                    if (isB2BProfile){
                        // The B2B branch stores a company record before cleanStatus fires, so
                        // observers see it only after the save.
                        writeFakeCompany()
                    }
                    else{
                        cleanStatus.postValue(true)
                    }
                }
            ).addTo(getCompositeDisposable())

    }

    private fun loadDeliveryParams() {
        // The fetch fires and forgets: only errors are handled, and the B2B or B2C source is
        // chosen from the type at call time.
        val deliveryParamsSingle = if (sharedPreferenceRepository.isB2BProfile()) {
            deliveryRepository.getDeliveryParams()
        } else {
            deliveryRepository.getDeliveryParamsB2C()
        }
        deliveryParamsSingle.withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler()
            ).addTo(getCompositeDisposable())
    }

    private fun loadDeliveryMailParams() {
        val deliveryParamsSingle = if (sharedPreferenceRepository.isB2BProfile()) {
            deliveryRepository.getMailDeliveryParams()
        } else {
            deliveryRepository.getMailDeliveryParamsB2C()
        }
        deliveryParamsSingle.withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler()
            ).addTo(getCompositeDisposable())
    }

    /**
     * The fields are fixed constant values passed in constructor order. cleanStatus is posted only
     * when saveCompany completes.
     */
    private fun writeFakeCompany() {
        val company = CompanyEntity(
            "f367e4d5-30bb-11eb-80fb-009c029ad4f6", "", "1234567890",
            "fakeemail@developer.example", "", false, 0L, false
        )
        companyRepository.saveCompany(company)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onComplete = { cleanStatus.postValue(true) }
            ).addTo(getCompositeDisposable())
    }

    private fun loadPushMessages() {
        userRepository.loadPushMessages()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler()
            ).addTo(getCompositeDisposable())
    }

    /**
     * Hidden entries are dropped, then entries are kept by group. In B2B, "b2b" and "all" pass. In
     * B2C, "b2c" and "all" pass. Each emitted list becomes one filtered list posted to messages.
     */
    private fun getPushMessages() {
        userRepository.getPushMessages()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .flatMap { pushList ->
                pushList.toObservable()
                    .filter { !it.hide }
                    .filter {
                        if (isB2BProfile) {
                            it.group == "b2b" || it.group == "all"
                        } else it.group == "b2c" || it.group == "all"
                    }
                    .toList()
                    .toFlowable()
            }

            .subscribeBy(
                onError = getErrorHandler(),
                onNext = { messages.postValue(it) }
            ).addTo(getCompositeDisposable())
    }

    fun savePushMessage(push: PushEntity) {
        userRepository.savePushMessage(push)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler()
            ).addTo(getCompositeDisposable())
    }

    /** When there is no token, this is an empty string. */
    val tokenType: String
        get() = userRepository.getToken()?.tokenType.orEmpty()

    /**
     * Errors skip the base handler: the trimmed message is written to errorMessage with value
     * rather than postValue. Success is signalled on completion through fetchTempTokenStatus.
     */
    fun fetchTempToken(deviceId: String) {
        registrationRepository.loadAuthTempToken(deviceId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(getProgress())
            .subscribeBy(
                onError = {
                    errorMessage.value = it.message.toString().trim()
                },
                onComplete = { fetchTempTokenStatus.postValue(true) }
            ).addTo(getCompositeDisposable())
    }

    fun deleteOrders(ids: List<String>) {
        orderRepository.deleteOrders(ids)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(getProgress())
            .subscribeBy(
                onError = getErrorHandler()
            ).addTo(getCompositeDisposable())
    }

    /**
     * Example: count 35 with 4 read items in newsList gives min(35, 20) = 20, so 16 is posted.
     * Count 7 with 2 read gives 5. newsCount keeps the uncapped 35 or 7.
     */
    private fun getNews(category: String) {
        userRepository.loadNewsByCategory(category)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(getProgress())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    newsCount = it.count
                    // at most 20 news items are counted
                    val count = if (20 >= it.count){
                        it.count
                    }else{
                        20
                    }
                    val readNwesSize = it.newsList.filter { n -> n.isRead }.size
                    newsSLE.postValue(count - readNwesSize)
                }
            ).addTo(getCompositeDisposable())
    }
    /**
     * Recomputes the badge each time the id list emits, using the cap of 20 and the emitted list's
     * size. Example: newsCount 35 with 6 ids posts 14. newsCount 30 with 25 ids posts 0 through
     * coerceAtLeast. newsCount 12 with 15 ids posts 0 through the else branch.
     */
    private fun getNewsIds() {
        userRepository.getNewsIdsFlowable()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = {
                    if (newsCount != 0 && newsCount > it.size) {
                        val count = if (20 >= newsCount){
                            newsCount
                        }else{
                            20
                        }
                        newsSLE.postValue((count - it.size).coerceAtLeast(0))
                    } else {
                        newsSLE.postValue(0)
                    }
                }
            ).addTo(getCompositeDisposable())
    }

}
