/*
 * Loads an order and its line items, keeps those lines in local storage, and lets the user
 * favorite products or repeat the order into the cart. getOrderDetails and getOrderB2cDetails
 * start two streams side by side. One fetches and saves the lines. The other posts each emitted
 * list of stored lines to orderDetail. The repeat methods read the current values of order and
 * orderDetail, so one of the order loaders and one of the detail loaders must have delivered
 * before either repeat method is called. Every subscription is added to compositeDisposable.
 */
package com.brisavel.sabotage.ui.order.detail

import androidx.lifecycle.MutableLiveData
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

class OrderDetailViewModel(
    private val orderRepository: OrderRepository,
    private val cartRepository: CartRepository,
    private val productsRepository: ProductsRepository,
    private val favoriteRepository: FavoriteRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository
) : BaseViewModel() {

    /**
     * Both repeat methods read this event's stored value with !!, so a delivered order is a
     * precondition for them.
     */
    val order = SingleLiveEvent<OrderEntity>()
    /**
     * Holds the most recent list of stored lines; each new emission from the detail stream
     * replaces it whole.
     */
    val orderDetail = MutableLiveData<List<OrderDetailEntity>>()
    val productDetails = SingleLiveEvent<ProductDetailsResponse>()
    val cartItemsCount = SingleLiveEvent<Int>()

    val openCartLiveData = SingleLiveEvent<Boolean>()
    val errorNotEnoughStocksLiveData = SingleLiveEvent<Boolean>()

    /**
     * The result is posted, not set, so it can arrive from whatever thread the stream emits on.
     */
    fun getOrderById(orderId: Int) {
        orderRepository.getOrderById(orderId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onSuccess = {
                order.postValue(it)
            }).addTo(compositeDisposable)
    }

    fun getOrderB2cByGroupId(orderGroupId: String){
        orderRepository.getOrderB2cByGroupId(orderGroupId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onSuccess = {
                order.postValue(it)
            })
            .addTo(compositeDisposable)
    }

    /**
     * The fetch-and-save call and the stored-lines subscription run independently, and neither
     * waits for the other. This stream has no scheduler operators and uses onNext, so it can post
     * several times.
     */
    fun getOrderDetails(orderId: Int) {
        loadOrderDetailById(orderId)

        orderRepository.getOrderDetailsById(orderId)
            .subscribeBy(onError = errorHandler, onNext = {
                orderDetail.postValue(it)
            }).addTo(compositeDisposable)
    }

    /**
     * Same pairing as getOrderDetails, but keyed by an order group, so the lines of several orders
     * can appear together.
     */
    fun getOrderB2cDetails(groupId: String){
        loadOrderDetailB2cByGroupId(groupId)
        orderRepository.getOrderDetailsByGroupId(groupId).subscribeBy(
            onError = errorHandler,
            onNext = {
                orderDetail.postValue(it)
            }
        ).addTo(compositeDisposable)
    }

    /**
     * The result of this chain is discarded. It exists only to fill storage and to drive the
     * progress indicator.
     */
    private fun loadOrderDetailById(orderId: Int) {
        orderRepository.loadOrderDetailById(orderId)
            .flatMap { list ->
                val orderDetailsList = list.map {
                    // amount, price and qty are cut to Int. A missing brand or country becomes an
                    // empty string, and missing visibility flags default to visible. Lines loaded
                    // by order id get an empty orderGroupId.
                    OrderDetailEntity(
                        orderId = orderId,
                        uuid = it.uuid,
                        amount = it.amount.toInt(),
                        article = it.article,
                        brand = it.brandName ?: "",
                        country = it.countryName ?: "",
                        farming = it.farming,
                        favorite = it.favorite,
                        grapeSort = it.grapeSort,
                        id = it.id,
                        imageUrl = it.imageUrl,
                        itemId = it.itemId,
                        name = it.name,
                        price = it.price.toInt(),
                        qty = it.qty.toInt(),
                        stock = it.stock,
                        orderGroupId = "",
                        visible = it.visible ?: true,
                        visibleB2c = it.visibleB2c ?: true
                    )
                }

                // Turns the save Completable into a Single so it fits flatMap. The emitted true is
                // ignored by onSuccess.
                orderRepository.saveOrderDetails(orderDetailsList).andThen(Single.just(true))
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io()).withProgress(progress)
            .subscribeBy(onError = errorHandler, onSuccess = { })
            .addTo(compositeDisposable)
    }

    private fun loadOrderDetailB2cByGroupId(groupId: String){
        // One response holds several orders. Each order's items are saved with that order's own id
        // and group id.
        orderRepository.getOrdersB2cByGroupId(groupId)
            .map {
                // Orders are saved one after another inside map, and the map's value is not used.
                for (order in it) {
                    val orderDetailsList = order.items.map { item ->
                        OrderDetailEntity(
                            orderId = order.id,
                            uuid = item.uuid,
                            amount = item.amount.toInt(),
                            article = item.article,
                            brand = item.brandName ?: "",
                            country = item.countryName ?: "",
                            farming = item.farming,
                            favorite = item.favorite,
                            grapeSort = item.grapeSort,
                            id = item.id,
                            imageUrl = item.imageUrl,
                            itemId = item.itemId,
                            name = item.name,
                            price = item.price.toInt(),
                            qty = item.qty.toInt(),
                            stock = item.stock,
                            visible = item.visible ?: true,
                            visibleB2c = item.visibleB2c ?: true,
                            orderGroupId = order.orderGroupId
                        )
                    }

                    // blockingGet makes each save finish before the next order is mapped, so this
                    // runs on the thread the upstream works on.
                    orderRepository.saveOrderDetails(orderDetailsList).blockingGet()
                }
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * orderId may be null, and it is passed through to the repository unchanged.
     */
    fun getProductDetails(productId: String, orderId: Int?) {
        productsRepository.getProductDetails(productId, orderId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = errorHandler, onSuccess = {
                productDetails.postValue(it)
            }).addTo(compositeDisposable)
    }

    /**
     * After the server confirms, the returned favorite count is stored and the line is written
     * back exactly as the caller passed it. This method never changes its favorite field.
     */
    fun addToFavorite(orderDetailEntity: OrderDetailEntity) {
        favoriteRepository.addToFavorite(orderDetailEntity.itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io()).withProgress(progress)
            .subscribeBy(onError = errorHandler, onSuccess = {
                saveFavoriteCount(it.count)
                updateProductDetail(orderDetailEntity)
            }).addTo(compositeDisposable)
    }

    fun removeFromFavorite(orderDetailEntity: OrderDetailEntity) {
        favoriteRepository.removeFromFavorite(orderDetailEntity.itemId)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io()).withProgress(progress)
            .subscribeBy(onError = errorHandler, onSuccess = {
                saveFavoriteCount(it.count)
                updateProductDetail(orderDetailEntity)
            }).addTo(compositeDisposable)
    }

    /**
     * Read synchronously from preferences, with no stream involved.
     */
    fun isB2BProfile(): Boolean {
        return sharedPreferenceRepository.isB2BProfile()
    }

    /**
     * Runs without the progress indicator, so the UI is not blocked while the line is updated in
     * the background.
     */
    private fun updateProductDetail(orderDetailEntity: OrderDetailEntity) {
        orderRepository.updateOrderDetail(orderDetailEntity)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    private fun saveFavoriteCount(count: Int) {
        // Persists the favorite count from the latest add or remove response.
        favoriteRepository.addToFavoriteCount(FavoriteItemEntity(1, count, false))
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * Expression body, so the caller receives the Disposable, which has also been added to
     * compositeDisposable.
     */
    fun getCartItems() =
        cartRepository.getBottlesCountSingle()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onSuccess = {
                cartItemsCount.postValue(it)
            })
            .addTo(compositeDisposable)

    /**
     * Replaces the cart with the order's lines. It throws if order or orderDetail has not been
     * delivered yet.
     */
    fun repeatOrderWithClean() {
        val order = order.value!!

        val details = orderDetail.value!!

        // The stock check is strict. A line with qty 3 and stock 3 is dropped, while qty 2 and
        // stock 5 is kept. Hidden lines are dropped too.
        val filteredOrderDetail = details.filter {
            it.qty < it.stock
        }.filter {
            it.visible
        }

        // Any dropped line, whether dropped for stock or for visibility, raises the
        // not-enough-stock event.
        if (details.size != filteredOrderDetail.size) {
            errorNotEnoughStocksLiveData.postValue(true)
        }

        // If every line was dropped, the cart is left untouched and openCartLiveData is not
        // posted.
        if (filteredOrderDetail.isNotEmpty()) {
            // clearCart completes before loadToCart starts, and the cart opens only after both
            // succeed. A failure in either step goes to errorHandler.
            cartRepository.clearCart().andThen(
                cartRepository.loadToCart(
                    filteredOrderDetail.map {
                        CartItemEntity(
                            productId = it.itemId, supplierId = order.supplierId, count = it.qty
                        )
                    }
                )
            ).andThen(Single.just(true))
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .withProgress(progress)
                .subscribeBy(onError = errorHandler, onSuccess = {
                    openCartLiveData.postValue(true)
                }).addTo(compositeDisposable)
        }
    }

    /**
     * Adds the order's visible lines to the existing cart. Unlike repeatOrderWithClean, stock is
     * checked later, when the lines are merged with the cart.
     */
    fun repeatOrderWithAdd() {
        val order = order.value!!
        val orderDetails = orderDetail.value!!
            .filter { it.visible }

        // The merged list replaces the whole cart, so items already in the cart survive only
        // through the merge.
        getMergedOrderAndCartItems(orderDetails, order.supplierId)
            .flatMap { items ->
                cartRepository.clearCart()
                    .andThen(cartRepository.loadToCart(items))
                    .andThen(Single.just(true))
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = errorHandler, onSuccess = {
                openCartLiveData.postValue(true)
            }).addTo(compositeDisposable)
    }

    /**
     * Waits for both the mapped order lines and the current cart, then merges the two by
     * productId.
     */
    private fun getMergedOrderAndCartItems(
        details: List<OrderDetailEntity>, supplierId: String
    ): Single<ArrayList<CartItemEntity>> {
        // The order lines are added before the cart items, so within each product group an order
        // line comes first.
        return Single.zip(
            details.toObservable().map {
                CartItemEntity(
                    productId = it.itemId,
                    supplierId = supplierId,
                    count = it.qty
                ).apply {
                    // Only order lines get the order's stock here. Cart items keep whatever stock
                    // they already carry.
                    stock = it.stock
                }
            }.toList(),
            cartRepository.getCartItems(),
            { orderItems, cartItems ->
                ArrayList<CartItemEntity>().apply {
                    addAll(orderItems); addAll(cartItems)
                }
            }
        ).map { items ->
            var hasError = false
            val resultList = ArrayList<CartItemEntity>()
            // groupBy keeps the order in which products first appear. For example, an order line
            // with qty 4 and stock 5 plus a cart item with count 3 sum to 7, which is capped to 5
            // and flags the error.
            items.groupBy { it.productId }.forEach { (_, itemsList) ->
                var itemsCount = itemsList.sumOf { it.count }
                // Stock is taken from the last item in the group with non-zero stock, and 0 counts
                // as unknown. For an order line with stock 5 and a cart entry with stock 0, the
                // cap is 5. If every entry has stock 0, the stock is unknown and no cap is
                // applied.
                val itemStockMax = itemsList.fold(0) { max, item ->
                    if (item.stock != 0) item.stock else max
                }
                if (itemStockMax != 0 && itemsCount > itemStockMax) {
                    itemsCount = itemStockMax
                    hasError = true
                }
                // The first entry of each group is changed in place to carry the total, and its
                // supplierId is the one that goes to the cart. When the product is in the order,
                // that entry is the order line.
                itemsList[0].count = itemsCount
                resultList.add(itemsList[0])
            }
            // Posted at most once, even if several products were capped.
            if (hasError) {
                errorNotEnoughStocksLiveData.postValue(true)
            }
            return@map resultList
        }
    }
}
