/*
 * Backs the checkout screen by loading the default company at startup and publishing a delivery
 * price whenever the delivery page changes. submitOrderButch turns each supplier's delivery choice
 * into one OrderRequest, picking a builder by the runtime type of the delivery model, and wraps
 * them all in an OrderRequestBatch. It then submits the batch, clears the cart and reloads the
 * user's orders, strictly in that order. The courier and NP builders share the
 * deliveryPriceIncluded flag, so at most one request in a batch gets the delivery fee line.
 * submitOrderButch resets that flag before any builder runs.
 */
package com.brisavel.sabotage.ui.checkout

import androidx.lifecycle.MutableLiveData

import com.brisavel.sabotage.data.api.sabotage.request.OrderRequest
import com.brisavel.sabotage.data.api.sabotage.request.OrderRequestBatch
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.CompanyRepository
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.model.CheckoutItemModel
import com.brisavel.sabotage.model.CheckoutModel
import com.brisavel.sabotage.model.delivery.BaseDeliveryModel
import com.brisavel.sabotage.model.delivery.DeliveryCourierModel
import com.brisavel.sabotage.model.delivery.DeliveryNPModel
import com.brisavel.sabotage.model.delivery.DeliveryPickupModel
import com.brisavel.sabotage.model.delivery.SupplierDeliveryModel
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withProgress
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

/**
 * companyRepository is a plain constructor parameter rather than a property, so it is only
 * reachable from the init block.
 */
class CheckoutViewModel(
    companyRepository: CompanyRepository,
    private val cartRepository: CartRepository,
    private val orderRepository: OrderRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val userRepository: UserRepository,
    private val deliveryRepository: DeliveryRepository
) : BaseViewModel() {

    val defaultCompanyLiveData = MutableLiveData<CompanyEntity>()
    /**
     * Gets true only after submit, cart clearing and order reload have all completed.
     */
    val orderSubmitted = SingleLiveEvent<Boolean>()
    /**
     * Holds the last fetched delivery entity, or null while page 1 is selected.
     */
    val deliveryPrice = SingleLiveEvent<DeliveryEntity?>()
    val deliveryExpressPrice = SingleLiveEvent<String>()
    /**
     * Posted false when submission starts and true again only on error; a successful submission
     * leaves it false.
     */
    val isActiveButton = SingleLiveEvent<Boolean>()

    /**
     * Set by the first courier or NP builder that adds the fee position, so later requests in the
     * same batch skip the fee. Pickup requests never read or set it.
     */
    var deliveryPriceIncluded = false

    init {
        // No schedulers are applied here, so callbacks run on whatever thread the repository emits
        // on; postValue hands each company to the main thread.
        companyRepository.getCompanyById(sharedPreferenceRepository.getDefaultCompanyId())
            .subscribeBy(
                onError = errorHandler,
                onComplete = {},
                onNext = {
                    defaultCompanyLiveData.postValue(it)
                }
            ).addTo(compositeDisposable)
        // Started in init so price fetching follows page changes for the whole ViewModel lifetime;
        // the subscription ends when compositeDisposable is cleared.
        observePageChanges()
    }

    fun submitOrderButch(prepayment: Boolean,
                          checkoutModel: CheckoutModel,
                          supplierDeliveryModel : SupplierDeliveryModel,
                          orderTotal: Float){
        // Reset so that a retry after a failed submission adds the fee again to the newly built
        // batch.
        deliveryPriceIncluded = false
        progress.postValue(true)
        isActiveButton.postValue(false)
        // Sorting by supplier id, descending, decides which request carries the fee: with courier
        // suppliers 3 and 7, supplier 7 is built first and gets it. Each supplier needs a matching
        // entry in checkoutModel.items, or first() throws NoSuchElementException; if several
        // entries match, only the first is used.
        val orderRequestBatch = supplierDeliveryModel.items.sortedByDescending {
            it.supplier.id
        }.map { supplierMapper ->
            getOrderRequest(prepayment,
                supplierMapper.supplier,
                supplierMapper.delivery,
                checkoutModel.items.filter { it.supplier == supplierMapper.supplier }.first(),
                orderTotal)
        }.let {
            OrderRequestBatch(orders = it)
        }

        // andThen starts each step only after the previous one completes. An error at any step
        // skips the remaining steps and goes to onError, which re-enables the button. Both
        // subscribe and observe run on io, which is why results go out through postValue.
        orderRepository.submitOrderButch(orderRequestBatch)
            .andThen(cartRepository.clearCart())
            .andThen(orderRepository.loadMyOrders().ignoreElement())
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(
                onError = {
                    isActiveButton.postValue(true)
                    errorHandler(it) },
                onComplete = {
                    orderSubmitted.postValue(true)
                }
            ).addTo(compositeDisposable)
    }


    /**
     * Courier and NP builders receive orderTotal so they can decide on free shipping; pickup never
     * adds a fee and so does not get it.
     */
    private fun getOrderRequest(prepayment: Boolean, supplier: SupplierEntity, delivery: BaseDeliveryModel,
                                  orderInfo: CheckoutItemModel, orderTotal: Float) = when (delivery) {
        is DeliveryCourierModel -> getCourierDelivery(prepayment, supplier, delivery, orderInfo, orderTotal)
        is DeliveryNPModel -> getNPDelivery(prepayment, supplier, delivery, orderInfo, orderTotal)
        is DeliveryPickupModel -> getPickupDelivery(prepayment, supplier, delivery, orderInfo)
        else -> {
            // This throw happens during the mapping in submitOrderButch, before any repository
            // call is made for the batch.
            throw java.lang.IllegalArgumentException()
        }
    }



    /**
     * The amount is the sum of the item totals only. The time string is split around the dash:
     * "10:00 – 12:00" gives from "10:00" and to "12:00". If the dash is missing, both substring
     * calls return the whole string.
     */
    private fun getPickupDelivery(prepayment: Boolean, supplier: SupplierEntity,delivery: DeliveryPickupModel, orderInfo: CheckoutItemModel) = OrderRequest(
        amount = orderInfo.items.map { it.total }.sum(),
        companyId = sharedPreferenceRepository.getDefaultCompanyId(),
        deliveryType = OrderRequest.DeliveryType.PICKUP.name,
        firstName = delivery.name,
        lastName = delivery.surname,
        phoneNumber = delivery.phone,
        pickupAddressId = delivery.address,
        positions = orderInfo.items
            .map { positionMapper ->
                OrderRequest.Position(
                    amount = positionMapper.total,
                    itemId = positionMapper.productId,
                    itemUuid = positionMapper.productEntity.uuid,
                    price = positionMapper.priceDiscount,
                    qty = positionMapper.count
                )
            },
        receivingTime = OrderRequest.ReceivingTime(
            date = delivery.date.time,
            from = delivery.time.substringBefore(" –"),
            to = delivery.time.substringAfter("– ")
        ),
        prepayment = prepayment,
        supplierId = supplier.id
    )

    /**
     * If deliveryType is null, the request is sent as KYIV_DELIVERY. flat becomes null when the
     * apartment text is not a plain integer, for example "12a". regionId is taken from
     * cityRegionUUID.
     */
    private fun getCourierDelivery(prepayment: Boolean, supplier: SupplierEntity, delivery: DeliveryCourierModel,
                                   orderInfo: CheckoutItemModel, orderTotal: Float) = OrderRequest(
        address = OrderRequest.Address(
            buildingNumber = delivery.building,
            cityId = delivery.cityId,
            flat = delivery.apartment.toIntOrNull(),
            regionId = delivery.cityRegionUUID,
            streetId = delivery.streetId

        ),
        amount = orderInfo.items.map { it.total }.sum(),
        commentary = delivery.comment,
        companyId = sharedPreferenceRepository.getDefaultCompanyId(),
        deliveryType = delivery.deliveryType?.name ?: OrderRequest.DeliveryType.KYIV_DELIVERY.name,
        firstName = delivery.name,
        lastName = delivery.surname,
        phoneNumber = delivery.phone,
        positions = orderInfo.items
            .map { positionMapper ->
                OrderRequest.Position(
                    amount = positionMapper.total,
                    itemId = positionMapper.productId,
                    itemUuid = positionMapper.productEntity.uuid,
                    price = positionMapper.priceDiscount,
                    qty = positionMapper.count
                )
            },
        receivingTime = OrderRequest.ReceivingTime(
            date = delivery.date.time,
            from = delivery.time.substringBefore(" –"),
            to = delivery.time.substringAfter("– ")
        ),
        prepayment = prepayment,
        supplierId = supplier.id
        ,
        expressDelivery = delivery.expressDelivery
    ).apply {
        // orderTotal is the whole order's total, not just this supplier's share. With orderTotal
        // 1500 and freeShippingUpperLimit 1000, price is 0f, but the fee position is still added
        // with amount 0.
        if(!deliveryPriceIncluded){
            val price = if(orderTotal >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            positions = positions + OrderRequest.Position(
                amount = price,
                qty = 1,
                price = price,
                itemId = "", // dummy delivery position
                itemUuid = delivery.deliveryParams.id,
            )
            // Keeps the request amount equal to the sum of its positions, fee included.
            amount += price
            deliveryPriceIncluded = true
        }
    }

    /**
     * A non-null siteKey selects the department request; a null one selects the address request.
     */
    private fun getNPDelivery(
            prepayment: Boolean,
            supplier: SupplierEntity,
            delivery: DeliveryNPModel,
            orderInfo: CheckoutItemModel,
            orderTotal: Float
    ) = if (delivery.siteKey != null) getNPDeptDelivery(prepayment, supplier, delivery, orderInfo, orderTotal) else getNPAddressDelivery(prepayment, supplier, delivery, orderInfo, orderTotal)


    /**
     * Unlike the courier builder, deliveryType is always NP_DELIVERY, regionId comes from
     * regionId, and receivingTime uses fixed values instead of fields of delivery.
     */
    private fun getNPAddressDelivery(
            prepayment: Boolean,
            supplier: SupplierEntity,
            delivery: DeliveryNPModel,
            orderInfo: CheckoutItemModel,
            orderTotal: Float
    ) = OrderRequest(
            address = OrderRequest.Address(
                    buildingNumber = delivery.building,
                    cityId = delivery.cityId,
                    flat = delivery.apartment.toIntOrNull(),
                    regionId = delivery.regionId,
                    streetId = delivery.streetId

            ),
            amount = orderInfo.items.map { it.total }.sum(),
            commentary = delivery.comment,
            companyId = sharedPreferenceRepository.getDefaultCompanyId(),
            deliveryType = OrderRequest.DeliveryType.NP_DELIVERY.name,
            firstName = delivery.name,
            lastName = delivery.surname,
            phoneNumber = delivery.phone,
            positions = orderInfo.items
                    .map { positionMapper ->
                        OrderRequest.Position(
                                amount = positionMapper.total,
                                itemId = positionMapper.productId,
                                itemUuid = positionMapper.productEntity.uuid,
                                price = positionMapper.priceDiscount,
                                qty = positionMapper.count
                        )
                    },
            receivingTime = OrderRequest.ReceivingTime(
                    date = 1606341600000,
                    from = "09:00",
                    to = "14:00"
            ),
            prepayment = prepayment,
            supplierId = supplier.id
    ).apply {
        // Same fee rule as for courier requests: whichever courier or NP request is built first in
        // the batch takes the fee.
        if(!deliveryPriceIncluded){
            val price = if(orderTotal >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            positions = positions + OrderRequest.Position(
                amount = price,
                qty = 1,
                price = price,
                itemId = "", // dummy delivery position
                itemUuid = delivery.deliveryParams.id,
            )
            amount += price
            deliveryPriceIncluded = true
        }
    }

    /**
     * Has no address block; npDept carries the department data instead. Null cityName and deptName
     * become "". siteKey cannot fall back to 0 on this path, because getNPDelivery only calls this
     * builder when siteKey is non-null.
     */
    private fun getNPDeptDelivery(
            prepayment: Boolean,
            supplier: SupplierEntity,
            delivery: DeliveryNPModel,
            orderInfo: CheckoutItemModel,
            orderTotal: Float
    ) = OrderRequest(
            amount = orderInfo.items.map { it.total }.sum(),
            commentary = delivery.comment,
            companyId = sharedPreferenceRepository.getDefaultCompanyId(),
            deliveryType = OrderRequest.DeliveryType.NP_DEPT.name,
            firstName = delivery.name,
            lastName = delivery.surname,
            phoneNumber = delivery.phone,
            positions = orderInfo.items
                    .map { positionMapper ->
                        OrderRequest.Position(
                                amount = positionMapper.total,
                                itemId = positionMapper.productId,
                                itemUuid = positionMapper.productEntity.uuid,
                                price = positionMapper.priceDiscount,
                                qty = positionMapper.count
                        )
                    },
            receivingTime = OrderRequest.ReceivingTime(
                    date = 1606341600000,
                    from = "09:00",
                    to = "14:00"
            ),
            prepayment = prepayment,
            supplierId = supplier.id,
            npDept = OrderRequest.NpDept(
                    cityName = delivery.cityName ?: "",
                    name = delivery.deptName ?: "",
                    siteKey = delivery.siteKey ?: 0
            )
    ).apply {
        // Same shared fee rule as the other courier and NP builders, evaluated against the
        // whole-order total.
        if(!deliveryPriceIncluded){
            val price = if(orderTotal >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            positions = positions + OrderRequest.Position(
                    amount = price,
                    qty = 1,
                    price = price,
                    itemId = "", // dummy delivery position
                    itemUuid = delivery.deliveryParams.id,
            )
            amount += price
            deliveryPriceIncluded = true
        }
    }

    fun saveUserContacts(contacts: List<UserContactEntity>) {
        userRepository.saveUserContacts(contacts)
    }

    /**
     * Runs on io and posts the result to deliveryPrice. On error, errorHandler is called and
     * deliveryPrice keeps its previous value.
     */
    private fun getDeliveryPrice(deliveryType: Int) {
        orderRepository.getDeliveryByType(deliveryType)
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(
                onError = errorHandler
            ) {
                deliveryPrice.postValue(it)
            }.addTo(compositeDisposable)

    }

    /**
     * Maps the page index to a delivery-type request: page 0 fetches type 1, page 2 fetches type
     * 3, and page 1 clears the price. Any other index is ignored.
     */
    private fun observePageChanges(){
        deliveryRepository.getPageSubject()
            .subscribeBy(
                onError = errorHandler,
                onNext = {
                    when(it){
                        0 -> getDeliveryPrice(deliveryType = 1)
                        1 -> deliveryPrice.postValue(null)
                        2 -> getDeliveryPrice(deliveryType = 3)
                    }
                }
            )
            .addTo(compositeDisposable)
    }

}
