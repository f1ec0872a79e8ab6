/*
 * Drives the catalog screen by paging product lists from the products repository, inserting a tip
 * item into the first page, and tracking filter, cart, favorite, order and message counts, which
 * it publishes to the view as LiveData or one-shot events. The init block starts the long-lived
 * subscriptions and requests the first page. fetchProducts, the two reload methods and the filter
 * observer all share the paging state: page, haveMore, isLoading and showShimmer. Each of the last
 * three resets that state to page 0 before fetching again. Every Rx chain goes through
 * withSchedulers with the io and main-thread schedulers, except the filter subject and the message
 * flatMap, and each subscription is added to compositeDisposable.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.customer.CustomerServiceResponse
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.data.mappers.mapToCartItemEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.CustomerRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.LoadMoreScrollListener
import com.brisavel.sabotage.utils.MixpanelUtil
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.TimeUtil
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

/**
 * Implements LoadMoreScrollListener.IIsLoading, so a scroll listener can read and set the loading
 * flag and call loadMore to request the next page.
 */
class CatalogViewModel(
    private val productsRepository: ProductsRepository,
    private val companyRepository: CompanyRepository,
    private val cartRepository: CartRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val customerRepository: CustomerRepository,
    private val discountRepository: DiscountRepository,
    private val favoriteRepository: FavoriteRepository,
    private val userRepository: UserRepository,
    private val orderRepository: OrderRepository,
    private val mixpane: MixpanelUtil
) : BaseViewModel(), LoadMoreScrollListener.IIsLoading {

    /**
     * Set to true when a page request is subscribed and back to false after it terminates, whether
     * it succeeds or fails; isLoading() reports this value to the scroll listener.
     */
    private var isLoading = false
    /**
     * messagesTotal and newsTotal are updated independently by fetchMessageCount and getNews, and
     * messageCount always posts their sum; for example, 3 messages and 5 unread news give 8.
     */
    private var messagesTotal = 0
    private var newsTotal = 0
    /**
     * Stays false until the repository update and the user info load both complete, so until then
     * a page-0 request also refreshes catalog data and brands.
     */
    private var catalogDataLoaded = false

    var currentProfile: String? = null

    private var emptySearchString = null
    private var companyId: String? = null

    /**
     * Zero-based page index sent to getProducts together with size; it advances only when a
     * non-empty page arrives.
     */
    var page = 0
    val products = MutableLiveData<List<ProductsResponseItem>>()
    val brands = MutableLiveData<List<BrandEntity>>()
    val b2cDiscounts = SingleLiveEvent<List<B2CDiscountEntity>>()
    val suppliersLoadedEvent = SingleLiveEvent<Boolean>()
    val cartItemsCount = MutableLiveData<Int>()
    val favoriteItemsCount = MutableLiveData<Int>()
    val messageCount = MutableLiveData<Int>()
    val filterCount = MutableLiveData<Int>()
    /**
     * Pairs the loaded details with the caller's isNeedAddToCompilation flag, so the observer
     * receives both in one event.
     */
    val productDetails = SingleLiveEvent<Pair<ProductDetailsResponse, Boolean>>()
    val productAdded = SingleLiveEvent<ProductsResponseItem>()
    val customerServiceError = MutableLiveData<CustomerServiceResponse?>()
    val uppaidOrder = MutableLiveData<OrderEntity>()

    /**
     * Passed as the sort argument of every getProducts call; it stays "NONE" until the view
     * assigns another value.
     */
    var currentSortOrder: String = "NONE"
    /**
     * Cleared when a page comes back empty; fetchProducts then returns at once until a reset sets
     * it back to true.
     */
    var haveMore = true
    /**
     * True for the first request after a reset, which shows the shimmer; it is cleared after every
     * request terminates, so later pages show animatedProgress instead.
     */
    var showShimmer = true
    val animatedProgress = SingleLiveEvent<Boolean>()
    val shimmer = SingleLiveEvent<Boolean>()
    private val size = 20

    /**
     * Latest request emitted by the filter subject; it is passed unchanged into every getProducts
     * call.
     */
    private var filter: ProductsRequest = ProductsRequest()

    val userLiveData = SingleLiveEvent<UserEntity>()

    override fun isLoading() = isLoading

    override fun setLoading(isLoading: Boolean) {
        this.isLoading = isLoading
    }

    /**
     * Requests the page held in page; because page only moves forward after a non-empty result, a
     * failed request is retried at the same index.
     */
    override fun loadMore() {
        fetchProducts()
    }

    /**
     * Clears the list and restarts paging from page 0 with the currentSortOrder held at call time,
     * so the newly sorted results are not appended to the old ones.
     */
    fun onSortApplied() {
        haveMore = true
        showShimmer = true
        page = 0
        products.postValue(emptyList())
        fetchProducts()
    }

    /**
     * Performs the same reset as onSortApplied; getFavoriteCount also calls it when a non-local
     * count arrives.
     */
    fun reloadProducts() {
        haveMore = true
        showShimmer = true
        page = 0
        products.postValue(emptyList())
        fetchProducts()
    }

    /**
     * Stops when haveMore is false; otherwise it builds either the plain page request or, for the
     * first page before catalog data is loaded, a chain that refreshes data first.
     */
    private fun fetchProducts() {

        if (!haveMore) return
        val source =
            if (page == 0 && !catalogDataLoaded) {
                // The user info value is ignored and only its completion matters. doOnComplete
                // sits before the product request, so catalogDataLoaded becomes true even if that
                // request then fails. Brands are fetched only after this first page succeeds.
                productsRepository.updateData()
                    .andThen(userRepository.loadUserInfo().ignoreElement())
                    .doOnComplete { catalogDataLoaded = true }
                    .andThen(
                        productsRepository.getProducts(
                            companyId,
                            currentSortOrder,
                            emptySearchString,
                            size,
                            page,
                            isB2BProfile,
                            filter
                        )
                    )
                    .doOnSuccess {
                        fetchBrands()
                    }
            } else {
                productsRepository.getProducts(
                    companyId,
                    currentSortOrder,
                    emptySearchString,
                    size,
                    page,
                    isB2BProfile,
                    filter
                )
            }
        // doOnSubscribe picks shimmer or animatedProgress, and doAfterTerminate clears both
        // indicators on success and on error alike.
        withSchedulers(source, AndroidSchedulers.mainThread(), Schedulers.io())
            .doOnSubscribe {
                setLoading(true)
                if (showShimmer)
                    shimmer.postValue(true)
                else
                    animatedProgress.postValue(true)
            }
            .doAfterTerminate {
                setLoading(false)
                shimmer.postValue(false)
                animatedProgress.postValue(false)
                showShimmer = false
            }
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = { products ->
                    onProductsLoaded(products)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * An empty page only ends paging and leaves the list and page untouched; a non-empty page is
     * appended to a copy of the current list.
     */
    private fun onProductsLoaded(list: List<ProductsResponseItem>) {
        if (list.isEmpty()) haveMore = false
        else {
            val newList: MutableList<ProductsResponseItem> = if (products.value != null) {
                // Copying into a new ArrayList means the posted value is a new list instance, not
                // the one currently held by products.
                ArrayList(checkNotNull(products.value))
            } else {
                ArrayList()
            }

            newList.addAll(list)

            // on the first page a tip item goes after the fourth product
            if (page == 0) {
                val monobrandTip = ProductsResponseItem(
                    "",
                    "",
                    "",
                    "",
                    false,
                    "",
                    "",
                    "",
                    "",
                    0f,
                    0f,
                    "",
                    "",
                    0f,
                    "",
                    0,
                    monobrand = true
                )
                // Index 4 is the fifth position. With 20 products, the tip sits between the fourth
                // and fifth. With 3 products it is appended at index 3, and with exactly 4 it is
                // appended at index 4.
                if (newList.size > 4) newList.add(4, monobrandTip)
                else newList.add(monobrandTip)
            }

            // Items whose visible field is null count as visible; only items with visible == false
            // are dropped.
            products.postValue(newList.filter { it.visible ?: true })

            saveUpSaleItems(newList.filter { it.visible ?: true })
            // Incremented only here, so an error or an empty page leaves the index unchanged.
            page++
        }
    }

    private fun saveUpSaleItems(products: List<ProductsResponseItem>) {
        val sourse = productsRepository.saveUpSaleProducts(products)
        withSchedulers(sourse, AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler()
            )
            .addTo(compositeDisposable)
    }

    /**
     * The Completable is turned into a Single of true so that subscribeBy has onSuccess. Both
     * callbacks hide progress and fire suppliersLoadedEvent with true, so the caller proceeds even
     * when loading fails.
     */
    fun loadSuppliers() {
        progress.postValue(true)
        withSchedulers(productsRepository.loadSuppliers(), AndroidSchedulers.mainThread(), Schedulers.io())
            .andThen(Single.create<Boolean> { it.onSuccess(true) })
            .subscribeBy(
                onError = {
                    progress.postValue(false)
                    suppliersLoadedEvent.postValue(true)
                },
                onSuccess = {
                    progress.postValue(false)
                    suppliersLoadedEvent.postValue(true)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * Each filter emission replaces filter, recounts the active filter groups, clears the list and
     * restarts paging from page 0. No schedulers are applied here, so the work runs on whichever
     * thread the subject emits on.
     */
    private fun observeFilterChanges() {
        productsRepository.getFilterSubject()
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = {
                    filter = it
                    setFilterCount(filter)
                    showShimmer = true
                    haveMore = true
                    page = 0
                    products.postValue(emptyList())
                    fetchProducts()
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Counts filter groups that differ from their defaults. A range counts when it is narrowed
     * inside the min and max stored in shared preferences. Regions and countries count as one
     * group, with countries checked only when regions are empty. Year counts only when it is set
     * and differs from 1970 through the current year.
     */
    private fun setFilterCount(filter: ProductsRequest) {
        val pr = sharedPreferenceRepository.price
        val al = sharedPreferenceRepository.alcohol
        val s = sharedPreferenceRepository.sugar
        // For example, non-empty brands plus a price from of 500 against a stored minimum of 100,
        // with everything else at default, gives a count of 2.
        var count = 0

        if (filter.alcohol.from > al.min || filter.alcohol.to < al.max) count++
        if (!filter.brands.isNullOrEmpty()) count++
        if (!filter.colors.isNullOrEmpty()) count++
        if (!filter.suppliers.isNullOrEmpty()) count++
        if (!filter.types.isNullOrEmpty()) count++
        if (!filter.structuralTypes.isNullOrEmpty()) count++
        if (!filter.varietalCompositions.isNullOrEmpty()) count++
        if (!filter.regions.isNullOrEmpty()) count++
        else if (!filter.countries.isNullOrEmpty()) count++
        if (filter.price.from > pr.min.toInt() || filter.price.to < pr.max.toInt()) count++
        if (filter.sugar.from > s.min || filter.sugar.to < s.max) count++
        if (!filter.volumes.isNullOrEmpty()) count++
        if (!filter.styles.isNullOrEmpty()) count++
        if (filter.year != null && (filter.year!!.from != 1970
                    || filter.year!!.to != TimeUtil.currentYear)
        ) count++


        filterCount.postValue(count)
    }

    /**
     * Called only from the first-page chain that refreshes catalog data; the result replaces the
     * brands value.
     */
    private fun fetchBrands() {
        withSchedulers(productsRepository.getBrands(), AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    brands.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

    private fun fetchB2cDiscounts() {
        withSchedulers(productsRepository.getB2cDiscounts(), AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    b2cDiscounts.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * A continuous stream: every change in the bottle count is posted to cartItemsCount.
     */
    private fun observeCartItemsCount() {
        withSchedulers(cartRepository.getBottlesCountFlowable(), AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = {
                    cartItemsCount.postValue(it)
                }
            )
            .addTo(compositeDisposable)
    }

    /**
     * For each cart emission, product details are fetched by id and mapped with the stored counts,
     * then sorted by name and priced at list price. Discounts are then recalculated and the
     * discounted total is used to check customer status. Every cart change reruns the whole chain.
     */
    fun getCartItems() {
        val source = cartRepository.getCartItemsFlowable()
            .flatMapSingle { items ->
                val ids = items.map { it.productId }
                if (ids.isEmpty())
                    // An empty cart skips the details request and passes the empty list straight
                    // on to the discount step.
                    return@flatMapSingle Single.just(items)
                else {
                    productsRepository.getProductsDetailByIds(ids)
                        .map { list ->
                            list.map { response ->
                                val item = items.firstOrNull { it.productId == response.id }
                                // A detail response with no matching cart item gets a count of 0.
                                response.mapToCartItemEntity(item?.count ?: 0)
                            }
                                .sortedBy { it.productEntity.name }
                        }
                        .map { list ->
                            list.map { entity ->
                                entity.priceDiscount = entity.productEntity.price
                                // Base pricing before discounts: a price of 250 with count 3 gives
                                // priceDiscount 250 and a total of 750.
                                entity.total = entity.priceDiscount * entity.count.toFloat()
                                entity
                            }
                        }
                }
            }
            .flatMap { cart ->
                discountRepository.calculateDiscountsV2(cart, true)
                    .flatMap { response ->
                        cart.forEach { cartItem ->
                            response.data.items.firstOrNull { discountItem -> discountItem.good == cartItem.productEntity.uuid }
                                ?.let { discountItem ->
                                    cartItem.priceDiscount = discountItem.amount / discountItem.quantity
                                    // The discount line overrides both values: an amount of 600
                                    // for quantity 3 gives a unit price of 200 and a total of 600.
                                    // Items with no matching uuid keep their base pricing.
                                    cartItem.total = discountItem.amount
                                }
                        }
                        Single.just(cart)
                    }
                    .toFlowable()
            }
            .flatMap { cartItems ->
                val companyId = sharedPreferenceRepository.getDefaultCompanyId()
                // this company is excluded from the customer status check
                if (!companyId.isNullOrEmpty() && companyId != "f367e4d5-30bb-11eb-80fb-009c029ad4f6") {
                    // Sum of the item totals after discounts, passed to the status check.
                    val total = cartItems.fold(0f) { sum, item -> sum + item.total }
                    customerRepository.checkCustomerStatus(companyId, total, true)
                        .toFlowable()
                } else {
                    // An empty Flowable emits nothing, so customerServiceError keeps its previous
                    // value for this cart emission.
                    Flowable.empty()
                }
            }

        // Posts null when orders are allowed or the profile is not B2B; the response itself is
        // posted only for a B2B profile whose orders are not allowed.
        withSchedulers(source, AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = getErrorHandler(),
            onNext = {
                if (it.data.isOrdersAllowed) customerServiceError.postValue(null)
                else {
                    if (sharedPreferenceRepository.isB2BProfile())
                        customerServiceError.postValue(it)
                    else
                        customerServiceError.postValue(null)
                }
            }
        ).addTo(compositeDisposable)
    }

    /**
     * withProgress shows the shared progress indicator while the details load.
     */
    fun getProductDetails(productId: String, isNeedAddToCompilation: Boolean) {
        val source = productsRepository.getProductDetails(productId)

        withSchedulers(source, AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    productDetails.postValue(Pair(it, isNeedAddToCompilation))
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Adds a single unit, with the product quantity converted to Int. Errors are swallowed, so
     * productAdded fires only when the add completes.
     */
    fun addToCart(product: ProductsResponseItem) {
        val source = cartRepository.addToCart(
            productId = product.id,
            supplierId = product.supplierId,
            count = 1,
            quantity = product.quantity.toInt(),
            bookingQuantity = product.bookingQuantity,
            price = product.price
        )
        withSchedulers(source, AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onComplete = {
                productAdded.postValue(product)
            },
            onError = { }
        ).addTo(compositeDisposable)
    }

    /**
     * Runs only when no default company is stored, and then stores the id of the first company
     * from any non-empty emission.
     */
    private fun setMyCompanyIdIfNeed() {
        if (sharedPreferenceRepository.getDefaultCompanyId().isEmpty()) {
            withSchedulers(companyRepository.getMyCompanies(), AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
                onError = getErrorHandler(),
                onNext = {
                    if (it.isNotEmpty()) {
                        sharedPreferenceRepository.setDefaultCompanyId(it.first().id)
                    }
                }
            ).addTo(compositeDisposable)
        }
    }

    /**
     * Subscribed only for errors; no value from this call is used here.
     */
    private fun loadFavoriteCount() {
        withSchedulers(
            favoriteRepository.loadFavoriteCount(), AndroidSchedulers.mainThread(), Schedulers.io()
        ).subscribeBy(
            onError = getErrorHandler()
        ).addTo(compositeDisposable)
    }

    /**
     * Every emission updates favoriteItemsCount, and an emission whose local flag is false also
     * reloads the catalog from page 0.
     */
    private fun getFavoriteCount() {
        withSchedulers(
            favoriteRepository.getFavoriteCount(), AndroidSchedulers.mainThread(), Schedulers.io()
        ).subscribeBy(
            onError = getErrorHandler(),
            onNext = {
                favoriteItemsCount.postValue(it.count)
                if (!it.local) {
                    reloadProducts()
                }
            }
        ).addTo(compositeDisposable)
    }

    /**
     * On success, the returned count is stored through saveFavoriteCount and the item's favorite
     * flag is set in the current list.
     */
    fun addToFavorite(itemId: String) {
        val source = favoriteRepository.addToFavorite(itemId)

        withSchedulers(source, AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateProducts(itemId, true)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Writes a FavoriteItemEntity built from the constants 1 and true and the given count; only
     * errors are observed.
     */
    private fun saveFavoriteCount(count: Int) {
        withSchedulers(
            favoriteRepository.addToFavoriteCount(FavoriteItemEntity(1, count, true)),
            AndroidSchedulers.mainThread(),
            Schedulers.io()
        ).subscribeBy(
            onError = getErrorHandler()
        ).addTo(compositeDisposable)
    }

    fun removeFromFavorite(itemId: String) {
        val source = favoriteRepository.removeFromFavorite(itemId)

        withSchedulers(source, AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = { getErrorHandler().invoke(it) },
                onSuccess = {
                    saveFavoriteCount(it.count)
                    updateProducts(itemId, false)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * Changes the matching item in place and reposts the list filtered by visibility. Nothing
     * happens when the list is null, but the list is still reposted when no item matches the id.
     */
    fun updateProducts(itemId: String, favorite: Boolean) {
        products.value?.let {
            it.firstOrNull { it.id == itemId }?.favorite = favorite
            products.postValue(it.filter { it.visible ?: true })
        }
    }

    //GETTERS
    fun getDefaultCompanyId() = sharedPreferenceRepository.getDefaultCompanyId()

    /**
     * Read from shared preferences on each access, so a profile change affects the next request
     * that reads it.
     */
    val isB2BProfile get() = sharedPreferenceRepository.isB2BProfile()

    /**
     * Returns an empty string when there is no token or its tokenType is null.
     */
    fun getTokenType() = userRepository.getToken()?.tokenType ?: ""

    val isFirstLaunch get() = sharedPreferenceRepository.isFirstLaunch()

    fun isRestartAfterMigrate() = sharedPreferenceRepository.isRestartAfterMigrate()

    fun saveRestartAfterMigrate() = sharedPreferenceRepository.saveRestartAfterMigrate()

    /**
     * Runs only for non-B2B profiles; B2B profiles load no orders here.
     */
    fun loadOrders() {
        if (!isB2BProfile) {
            loadMyB2cOrders()
            getB2cUnpaidOrders()
        }
    }

    private fun loadMyB2cOrders() {
        withSchedulers(orderRepository.loadMyB2COrders(), AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = getErrorHandler()
        ).addTo(compositeDisposable)
    }

    /**
     * Posts the first unpaid order, or null when the list is empty or the request fails, so
     * observers can clear a stale order.
     */
    private fun getB2cUnpaidOrders() {
        withSchedulers(orderRepository.getB2cUnpaidOrders(), AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = {
                uppaidOrder.postValue(null)
                getErrorHandler().invoke(it)
            },
            onNext = {
                if (it.isNotEmpty()) uppaidOrder.postValue(it.first())
                else uppaidOrder.postValue(null)
            }
        ).addTo(compositeDisposable)
    }

    /**
     * Subscribed only for errors; messages reach the view through getPushMessages in
     * fetchMessageCount.
     */
    private fun loadPushMessages() {
        withSchedulers(userRepository.loadPushMessages(), AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = getErrorHandler()
        ).addTo(compositeDisposable)
    }

    private fun loadUserinfo() {
        withSchedulers(userRepository.loadPushMessages(), AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = getErrorHandler(),
            onSuccess = {

            }
        ).addTo(compositeDisposable)
    }

    /**
     * Each emission keeps messages that are not hidden and whose group is "all" or matches the
     * profile ("b2b" or "b2c"). It stores their number in messagesTotal and posts the combined
     * count.
     */
    fun fetchMessageCount() {
        withSchedulers(userRepository.getPushMessages(), AndroidSchedulers.mainThread(), Schedulers.io())
            .flatMap {
                it.toObservable()
                    .filter { !it.hide }
                    .filter {
                        if (isB2BProfile)
                            it.group == "b2b" || it.group == "all"
                        else
                            it.group == "b2c" || it.group == "all"
                    }
                    .toList()
                    .toFlowable()
            }
            .subscribeBy(
                onError = getErrorHandler(),
                onNext = {
                    messagesTotal = it.size
                    messageCount.postValue(messagesTotal + newsTotal)
                }
            ).addTo(compositeDisposable)
    }

    val isTipCatalogCompilationShowed get() =
        sharedPreferenceRepository.isTipCatalogCompilationShowed()

    fun setTipCatalogCompilationShowed() {
        sharedPreferenceRepository.setTipCatalogCompilationShowed()
    }


    /**
     * The filter observer is subscribed before the first fetchProducts, and filterCount starts at
     * 0 until a filter emits. Cart pricing and the customer status check run only for B2B
     * profiles.
     */
    init {
        fetchB2cDiscounts()
        observeCartItemsCount()
        observeFilterChanges()
        filterCount.postValue(0)
        setMyCompanyIdIfNeed()
        loadFavoriteCount()
        getFavoriteCount()
        loadPushMessages()
        fetchMessageCount()
        fetchProducts()
        if (isB2BProfile) getCartItems()
        getUserInfo()
    }

    /**
     * Each user emission is posted as a one-shot event.
     */
    private fun getUserInfo() {
        withSchedulers(userRepository.getUserInfo(), AndroidSchedulers.mainThread(), Schedulers.io()).subscribeBy(
            onError = getErrorHandler(),
            onNext = {
                userLiveData.postValue(it)
            }
        ).addTo(compositeDisposable)
    }

    /**
     * Unread news is computed as min(20, count) minus the read items in newsList. For example, a
     * count of 35 with 8 read gives 12, and a count of 10 with 4 read gives 6. The result is then
     * added to messagesTotal.
     */
    fun getNews() {
        val category = if (isB2BProfile) "b2b" else "b2c"
        withSchedulers(
            userRepository.loadNewsByCategory(category), AndroidSchedulers.mainThread(), Schedulers.io()
        )
            .withProgress(progress)
            .subscribeBy(
                onError = getErrorHandler(),
                onSuccess = {
                    var limit = 20
                    if (limit >= it.count) limit = it.count

                    newsTotal = limit - it.newsList.filter {
                        it.isRead
                    }.size

                    messageCount.postValue(messagesTotal + newsTotal)
                }
            )
            .addTo(compositeDisposable)
    }
}
