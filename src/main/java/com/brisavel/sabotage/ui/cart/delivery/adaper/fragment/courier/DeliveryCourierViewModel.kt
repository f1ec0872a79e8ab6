/*
 * Drives the courier delivery form of the cart: it loads delivery regions, cities and streets,
 * keeps the user's current picks in LiveData, and works out the cart total. The kyivDelivery flag
 * decides which repository search a typed city or street query goes to. Delivery parameters are
 * requested once at start, but the UI only sees them through a flowable from orderRepository,
 * which is mapped into deliveryParams. Region, city and street picks can come from the user or be
 * rebuilt from a saved UserContactEntity. Cart items are combined with product details and server
 * discounts before they are summed.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier

import androidx.lifecycle.MutableLiveData
import androidx.room.EmptyResultSetException

import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParams
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.DiscountRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.withSchedulers
import com.brisavel.sabotage.utils.SingleLiveEvent

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.rxkotlin.toObservable
import io.reactivex.schedulers.Schedulers

import kotlin.Pair

class DeliveryCourierViewModel(
    private val deliveryRepository: DeliveryRepository,
    private val cartRepository: CartRepository,
    private val discountRepository: DiscountRepository,
    private val productsRepository: ProductsRepository,
    private val userRepository: UserRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val orderRepository: OrderRepository
) : BaseViewModel() {

    val contact = SingleLiveEvent<UserContactEntity>()
    val deliveryParams = MutableLiveData<DeliveryParams>()
    val total = MutableLiveData<Float>()

    val deliveryRegions = MutableLiveData<List<DeliveryRegionResponseItem>>()
    /**
     * The Boolean is true when the user picked the region in onDeliveryRegionSelected and false
     * when selectRegion rebuilt it from a saved contact.
     */
    val selectedDeliveryRegion = MutableLiveData<kotlin.Pair<DeliveryRegionResponseItem,Boolean>>()
    val deliveryCities = MutableLiveData<List<DeliveryCityResponseItem>>()
    val selectedDeliveryCity = MutableLiveData<DeliveryCityResponseItem>()
    /**
     * Last non-empty city query; it is kept between calls so that loadDeliveryCities and
     * getCourierDeliveryCities can reuse it.
     */
    private var searchDeliveryCities = ""
    val deliveryStreets = MutableLiveData<List<DeliveryStreetResponseItem>>()
    val selectedDeliveryStreet = MutableLiveData<DeliveryStreetResponseItem>()
    private var searchDeliveryStreet = ""
    /**
     * Chooses the source for searches: when true, city queries are filtered by region and street
     * queries go to getKyivStreets; when false, cities come from getCourierDeliveryCities and
     * streets are filtered by the selected city.
     */
    var kyivDelivery = true
    var loadLocalUserContact = false

    /**
     * The params request and the flowable observer are started separately; deliveryParams is
     * filled only by the observer.
     */
    init {
        loadDeliveryRegions()
        loadDeliveryParams()
        observeDeliveryParams()
    }

    fun setValueKyivDelivery(value: Boolean) {
        // A repeated call with the same value leaves the street state alone. Only street state is
        // reset on a switch, so any cities already loaded stay in place.
        if (kyivDelivery != value) {
            kyivDelivery = value
            deliveryStreets.postValue(listOf())
            selectedDeliveryStreet.postValue(null)
            searchDeliveryStreet = ""
        }
    }

    private fun loadDeliveryRegions() {
        deliveryRepository.getDeliveryRegions()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                errorHandler(it)
            }, onSuccess = {
                deliveryRegions.postValue(it)
            }).addTo(compositeDisposable)
    }

    fun getUserContact() {
        // The contact is read with the fixed id 1. An EmptyResultSetException means no contact is
        // stored yet, so it is not treated as an error.
        userRepository.getUserContact(1)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                onError = {
                    if (it is EmptyResultSetException) {
                        // no saved contact yet
                    } else {
                        errorHandler(it)
                    }
                },
                onSuccess = {
                    selectStreet(it)
                    contact.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

    fun onDeliveryCitiesSearchChanged(query: String) {
        // An empty query is ignored, so the previous search text and results stay. Otherwise the
        // list is cleared first so stale results are not shown while the new request runs.
        if (query.isNotEmpty()) {
            this.searchDeliveryCities = query
            deliveryCities.postValue(listOf())
            if (kyivDelivery) {
                loadDeliveryCities()
            } else {
                getCourierDeliveryCities()
            }
        }
    }

    fun onDeliveryRegionSelected(region: DeliveryRegionResponseItem) {
        // The value is set synchronously, not posted, so loadDeliveryCities can read the new
        // region on the next line. This requires a call on the main thread.
        selectedDeliveryRegion.value = Pair(region, true)
        loadDeliveryCities()
    }

    private fun loadDeliveryCities() {
        // With no region selected the search does nothing, and deliveryCities stays as the empty
        // list posted by the caller.
        val value = selectedDeliveryRegion.value ?: return
        deliveryRepository.getDeliveryCities(value.first.uuid, searchDeliveryCities)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                errorHandler(it)
            }, onSuccess = {
                deliveryCities.postValue(it)
            }).addTo(compositeDisposable)
    }

    private fun getCourierDeliveryCities() {
        deliveryRepository.getCourierDeliveryCities(searchDeliveryCities)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                errorHandler(it)
            }, onSuccess = {
                deliveryCities.postValue(it)
            }).addTo(compositeDisposable)
    }

    fun onDeliveryCitySelected(city: DeliveryCityResponseItem) {
        selectedDeliveryCity.postValue(city)
    }

    fun selectRegion(contact: UserContactEntity) {
        val region =
            DeliveryRegionResponseItem(name = contact.regionName.orEmpty(), contact.regionUUID.orEmpty())
        // Values from the contact default to empty strings when null. Because postValue is
        // asynchronous, selectedDeliveryRegion.value may still hold the old region right after
        // this call.
        selectedDeliveryRegion.postValue(Pair(region,false))
    }

    fun selectCity(contact: UserContactEntity) {
        val city =
            DeliveryCityResponseItem(name = contact.cityName.orEmpty(), contact.cityRegionUUID.orEmpty(), uuid = contact.cityUUID.orEmpty())
        selectedDeliveryCity.postValue(city)
    }

    fun selectStreet(contact: UserContactEntity) {
        // The first argument is the contact's cityUUID, so the restored street stays linked to the
        // saved city.
        val street =
            DeliveryStreetResponseItem(contact.cityUUID.orEmpty(),contact.streetName.orEmpty(), contact.streetType.orEmpty(),contact.streetUUID.orEmpty())
        selectedDeliveryStreet.postValue(street)
    }

    private fun loadDeliveryParams() {
        (if (isB2BProfile()) {
            deliveryRepository.getDeliveryParams()
        } else {
            // B2C profiles also load the express delivery parameters
            deliveryRepository.getDeliveryParamsB2C().doAfterSuccess {
                // doAfterSuccess runs the express request only when the B2C params succeed. A
                // failure goes to errorHandler and skips the express request.
                getDeliveryExpressParams()
            }
        })
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                super.errorHandler(it)
            }).addTo(compositeDisposable)
    }

    private fun getDeliveryExpressParams() {
        deliveryRepository.getDeliveryExpressParams(1)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                super.errorHandler(it)
            }).addTo(compositeDisposable)
    }

    private fun observeDeliveryParams() {
        // Delivery type 1 is observed, and each emission replaces deliveryParams. postValue is
        // used because this chain has no main-thread scheduler.
        orderRepository.getFlowableDeliveryByType(1)
            .map {
                DeliveryParams(it.paramId, it.deliveryPrice, it.freeShippingUpperLimit,it.deliveryExpressPrice)
            }
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(
                onError = {super.errorHandler(it)},
                onNext = {
                    deliveryParams.postValue(it)
                }
            ).addTo(compositeDisposable)
    }

    /**
     * The total is the sum of the item totals after discounts, plus the delivery fee passed in.
     * For example, item totals 300 and 150 with delivery 50 give 500. An empty cart sums to 0
     * before delivery is added.
     */
    fun calculateTotal(delivery: Float, prepaid: Boolean) {
        cartRepository.getCartItems()
            .flatMap { items ->
                items.toObservable()
                    .flatMapSingle {
                        // flatMapSingle can finish the detail requests out of order, so the list
                        // is sorted by product name after toList. Items with a null name sort
                        // first.
                        productsRepository.getProductDetails(it.productId)
                            .map { product -> it.also { it.productEntity = product } }
                    }.toList().map { items ->
                        items.sortedBy { it.productEntity?.name }
                    }
            }.flatMap { items ->
                discountRepository.calculateDiscountsV2(items, prepaid).flatMap {
                    // apply the first matching discount to each cart item
                    items.forEach { item ->
                        val result = it.data.items.filter { price -> price.good == item.productEntity?.uuid }
                        // Items with no matching discount line keep whatever total they already
                        // had. When several lines match, only the first is used.
                        if (result.isNotEmpty()) {
                            val first = result.first()
                            // The unit price is taken from the line total. For example, amount 300
                            // with quantity 3 gives priceDiscount 100 and total 300.
                            item.priceDiscount = first.amount / first.quantity
                            item.total = first.amount
                        }
                    }
                    Single.just(items)
                }
            }
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                super.errorHandler(it)
            }, onSuccess = { items ->
                val totalCourier = items.map { it.total }.sum()
                total.postValue(totalCourier + delivery)
            }).addTo(compositeDisposable)
    }

    fun onDeliveryStreetSearchChanged(newSearch: String) {
        // Mirrors the city search: an empty input is ignored, and otherwise the list is cleared
        // before the request that matches kyivDelivery is made.
        if (newSearch.isNotEmpty()) {
            this.searchDeliveryStreet = newSearch
            deliveryStreets.postValue(listOf())
            if (kyivDelivery) {
                getKyivDeliveryStreets()
            } else {
                loadDeliveryStreets()
            }
        }
    }

    fun onDeliveryStreetSelected(street: DeliveryStreetResponseItem) {
        selectedDeliveryStreet.postValue(street)
    }

    private fun getKyivDeliveryStreets() {
        deliveryRepository.getKyivStreets(searchDeliveryStreet)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = {
                errorHandler(it)
            }, onSuccess = {
                deliveryStreets.postValue(it)
            }).addTo(compositeDisposable)
    }

    private fun loadDeliveryStreets() {
        // With no city selected, non-Kyiv street search does nothing and the street list stays
        // empty.
        val value = selectedDeliveryCity.value
        if (value != null) {
            deliveryRepository.getDeliveryStreets(value.uuid, searchDeliveryStreet)
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = {
                    errorHandler(it)
                }, onSuccess = {
                    deliveryStreets.postValue(it)
                }).addTo(compositeDisposable)
        }
    }

    /**
     * Delegates to shared preferences. loadDeliveryParams uses it to choose between the B2B and
     * B2C params requests.
     */
    fun isB2BProfile() = sharedPreferenceRepository.isB2BProfile()
}
