/*
 * Builds and submits a batch of B2C orders, one request per supplier, and loads delivery-price
 * data for the checkout pages. submitOrderButch first resets the shared fee state. It then turns
 * each supplier's delivery choice into an OrderRequest through getOrderRequest, which picks the
 * pickup, courier or NP builder by delivery model type, sends the batch and clears the cart on
 * success. The courier and NP builders share suppliersCount and deliveryPriceIncluded, so at most
 * one delivery-fee position is added per batch. Separately, page indices from the delivery
 * repository's subject decide which delivery type's price is posted to deliveryPrice.
 */
package com.brisavel.sabotage.ui.checkout.b2c

import com.brisavel.sabotage.data.api.sabotage.request.OrderRequest
import com.brisavel.sabotage.data.api.sabotage.request.OrderRequestBatch
import com.brisavel.sabotage.data.api.sabotage.response.OrderResponse
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.repository.CartRepository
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
 * Results reach the UI through the event fields below, while progress, errorHandler and
 * compositeDisposable come from BaseViewModel.
 */
class CheckoutB2CViewModel(
    private val cartRepository: CartRepository,
    private val orderRepository: OrderRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val userRepository: UserRepository,
    private val deliveryRepository: DeliveryRepository
) : BaseViewModel() {

    /**
     * Number of suppliers in the batch being built. The courier and NP builders use it to choose
     * between the single-supplier and the multi-supplier fee rule.
     */
    var suppliersCount: Int = 1
    /**
     * Becomes true once a delivery-fee position has been appended to a request in the current
     * batch, so later builders skip the fee. It is reset at the start of every submit.
     */
    var deliveryPriceIncluded = false

    /**
     * Receives the server responses for a whole batch. They are posted before the cart is cleared,
     * so this fires even if clearing the cart then fails.
     */
    val orderSubmittedB2C: SingleLiveEvent<List<OrderResponse>> = SingleLiveEvent()

    /**
     * Delivery settings for the current checkout page, or null while page 1 is shown. Values are
     * posted from background threads.
     */
    val deliveryPrice = SingleLiveEvent<DeliveryEntity>()

    init {
        // Starts handling page indices at construction, for the whole life of the view model.
        observePageChanges()
    }

    /**
     * Builds one OrderRequest per supplier entry and submits them together under sub. Each
     * supplier's CheckoutItemModel is found with first, which throws NoSuchElementException if the
     * checkout has no items for that supplier. orderTotal goes unchanged to every builder, so free
     * shipping is judged against this whole total, not one supplier's share.
     */
    fun submitOrderButch(
        prepayment: Boolean,
        checkoutModel: CheckoutModel,
        supplierDeliveryModel: SupplierDeliveryModel,
        orderTotal: Float,
        sub: String
    ) {
        // Both fields must be set before the mapping below, because the builders read them while
        // running. Without the reset, a previous submit's flag would suppress the fee.
        deliveryPriceIncluded = false
        suppliersCount = supplierDeliveryModel.items.size
        // Requests are ordered by descending supplier id, which is also the order in which the
        // builders run.
        val orderRequestList = supplierDeliveryModel.items
            .sortedByDescending { it.supplier.id }
            .map {
                val supplier = it.supplier
                getOrderRequest(
                    prepayment,
                    supplier,
                    it.delivery,
                    checkoutModel.items.first { it.supplier == supplier },
                    orderTotal
                )
            }

        val orderRequestBactch = OrderRequestBatch(sub, orderRequestList)

        // Subscription and observation both run on the io scheduler, hence postValue. The cart is
        // cleared only after the batch succeeds, and a failure in either step goes to
        // errorHandler.
        orderRepository.submitOrderButchB2C(orderRequestBactch)
            .doOnSuccess { it ->
                orderSubmittedB2C.postValue(it)
            }
            .flatMapCompletable { cartRepository.clearCart() }
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .withProgress(progress)
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * Dispatches on the runtime type of the delivery model. Any other subtype throws
     * IllegalArgumentException synchronously inside submitOrderButch, before the Rx chain exists,
     * so it does not reach errorHandler.
     */
    private fun getOrderRequest(
        prepayment: Boolean,
        supplier: SupplierEntity,
        delivery: BaseDeliveryModel,
        orderInfo: CheckoutItemModel,
        amount: Float
    ): OrderRequest {
        return when (delivery) {
            is DeliveryCourierModel -> getCourierDelivery(
                prepayment,
                supplier,
                delivery,
                orderInfo,
                amount
            )
            is DeliveryNPModel -> getNPDelivery(prepayment, supplier, delivery, orderInfo, amount)
            is DeliveryPickupModel -> getPickupDelivery(prepayment, supplier, delivery, orderInfo)
            else -> throw IllegalArgumentException()
        }
    }


    /**
     * Pickup orders never get a delivery-fee position and neither read nor set
     * deliveryPriceIncluded, so they never consume the once-per-batch fee.
     */
    private fun getPickupDelivery(
        prepayment: Boolean,
        supplier: SupplierEntity,
        delivery: DeliveryPickupModel,
        orderInfo: CheckoutItemModel
    ): OrderRequest {
        // Sums item totals from 0f, so an empty item list gives 0.
        val itemsTotal = orderInfo.items.fold(0f) { total, item -> total + item.total }

        // The time range is split around the dash: for "10:00 – 12:00", substringBefore(" –")
        // gives "10:00" and substringAfter("– ") gives "12:00". If the dash is missing, both parts
        // are the whole string.
        return OrderRequest(
            null,
            itemsTotal,
            null,
            sharedPreferenceRepository.getDefaultCompanyId(),
            OrderRequest.DeliveryType.PICKUP.name,
            delivery.name,
            delivery.surname,
            null,
            delivery.phone,
            delivery.address,
            orderInfo.items.map {
                OrderRequest.Position(
                    it.total,
                    it.productId,
                    it.productEntity.uuid,
                    it.priceDiscount,
                    it.count
                )
            },
            prepayment,
            OrderRequest.ReceivingTime(
                delivery.date.time,
                delivery.time.substringBefore(" –"),
                delivery.time.substringAfter("– ")
            ),
            supplier.id
        )
    }

    /**
     * Builds a courier order with a structured address and applies the fee rule below. The
     * delivery type falls back to KYIV_DELIVERY when the model has none.
     */
    private fun getCourierDelivery(
        prepayment: Boolean,
        supplier: SupplierEntity,
        delivery: DeliveryCourierModel,
        orderInfo: CheckoutItemModel,
        amount: Float
    ): OrderRequest {
        // flat comes from toIntOrNull, so an empty or non-numeric apartment such as "12a" is sent
        // as null.
        val address = OrderRequest.Address(
            buildingNumber = delivery.building,
            cityId = delivery.cityId,
            flat = delivery.apartment.toIntOrNull(),
            regionId = delivery.cityRegionUUID,
            streetId = delivery.streetId
        )

        val itemsTotal = orderInfo.items.fold(0f) { total, item -> total + item.total }

        val orderRequest = OrderRequest(
            companyId = sharedPreferenceRepository.getDefaultCompanyId(),
            deliveryType = delivery.deliveryType?.name ?: OrderRequest.DeliveryType.KYIV_DELIVERY.name,
            firstName = delivery.name,
            lastName = delivery.surname,
            phoneNumber = delivery.phone,
            positions = orderInfo.items.map {
                OrderRequest.Position(
                    it.total, it.productId, it.productEntity.uuid, it.priceDiscount, it.count
                )
            },
            prepayment = prepayment,
            amount = itemsTotal,
            address = address,
            receivingTime = OrderRequest.ReceivingTime(
                delivery.date.time,
                delivery.time.substringBefore(" –"),
                delivery.time.substringAfter("– ")
            ),
            commentary = delivery.comment,
            supplierId = supplier.id,
            expressDelivery = delivery.expressDelivery
        )

        // Delivery is charged once per batch: on the only order, or with several suppliers on this supplier's order
        if (!deliveryPriceIncluded && suppliersCount == 1) {

            // Express delivery uses the express price, or 0 when that is null, whatever the order
            // total. Otherwise shipping is free once amount reaches freeShippingUpperLimit.
            // Example: with limit 1000 and price 60, amount 1200 gives 0 and amount 800 gives 60.
            val deliveryPrice = if(orderRequest.expressDelivery == true) {
                delivery.deliveryParams.deliveryExpressPrice ?: 0f
            } else {
                if(amount >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            }

            // The fee is appended as an extra position, in the same argument order as item
            // positions. Total and discounted price both equal the fee, the product id is empty,
            // the delivery parameters' id fills the uuid slot and the count is 1.
            orderRequest.positions = orderRequest.positions + OrderRequest.Position(
                deliveryPrice,
                "",
                delivery.deliveryParams.id,
                deliveryPrice,
                1
            )
            // Keeps amount in step with the positions: items totaling 500 plus a fee of 60 give
            // 560.
            orderRequest.amount += deliveryPrice
            // Marks the fee as charged, so no other request in this batch adds one.
            deliveryPriceIncluded = true
        } else if (!deliveryPriceIncluded
            && suppliersCount > 1
            && orderRequest.supplierId == "8b0d26a5-f11c-11ea-bda1-005056010f1d"
        ) {

            // With several suppliers, only the request whose supplier id equals the fixed id
            // compared above gets the fee. If no supplier in the batch matches, no request carries
            // one.
            val deliveryPrice = if(orderRequest.expressDelivery == true) {
                delivery.deliveryParams.deliveryExpressPrice ?: 0f
            } else {
                if (amount >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            }

            orderRequest.positions = orderRequest.positions + OrderRequest.Position(
                deliveryPrice,
                "",
                delivery.deliveryParams.id,
                deliveryPrice,
                1
            )
            orderRequest.amount += deliveryPrice
            deliveryPriceIncluded = true
        }

        return orderRequest
    }

    /**
     * A non-null siteKey selects the department variant; otherwise the order goes to an address.
     */
    private fun getNPDelivery(
        prepayment: Boolean,
        supplier: SupplierEntity,
        delivery: DeliveryNPModel,
        orderInfo: CheckoutItemModel,
        amount: Float
    ): OrderRequest {
        return if (delivery.siteKey != null) {
            getNPDeptDelivery(prepayment, supplier, delivery, orderInfo, amount)
        } else {
            getNPAddressDelivery(prepayment, supplier, delivery, orderInfo, amount)
        }
    }

    /**
     * Unlike the courier builder, this NP fee has no express case, and the delivery type is always
     * NP_DELIVERY.
     */
    private fun getNPAddressDelivery(
        prepayment: Boolean,
        supplier: SupplierEntity,
        delivery: DeliveryNPModel,
        orderInfo: CheckoutItemModel,
        amount: Float
    ): OrderRequest {
        val regionId = delivery.regionId
        val cityId = delivery.cityId
        val streetId = delivery.streetId
        val buildingNumber = delivery.building
        // As with courier orders, a non-numeric apartment yields a null flat.
        val aptNumber = delivery.apartment.toIntOrNull()

        val address = OrderRequest.Address(
            buildingNumber = buildingNumber,
            cityId = cityId,
            streetId = streetId,
            flat = aptNumber,
            regionId = regionId
        )
        // Gives the same sum as the fold used in the other builders, and 0 for an empty list.
        val itemsTotal = orderInfo.items.map { it.total }.sum()

        val orderRequest = OrderRequest(
            companyId = sharedPreferenceRepository.getDefaultCompanyId(),
            deliveryType = OrderRequest.DeliveryType.NP_DELIVERY.name,
            firstName = delivery.name,
            lastName = delivery.surname,
            phoneNumber = delivery.phone,
            positions = orderInfo.items.map {
                OrderRequest.Position(
                    it.total,
                    it.productId,
                    it.productEntity.uuid,
                    it.priceDiscount,
                    it.count
                )
            },
            prepayment = prepayment,
            amount = itemsTotal,
            address = address,
            commentary = delivery.comment,
            supplierId = supplier.id
        )

        // Same once-per-batch fee rule as the courier builder, with only the free-shipping
        // threshold deciding the price.
        if (!deliveryPriceIncluded && suppliersCount == 1) {
            val deliveryPrice = if(amount >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            orderRequest.positions = orderRequest.positions + OrderRequest.Position(
                deliveryPrice,
                "",
                delivery.deliveryParams.id,
                deliveryPrice,
                1
            )
            orderRequest.amount += deliveryPrice
            deliveryPriceIncluded = true
        } else if (!deliveryPriceIncluded
            && suppliersCount > 1
            && orderRequest.supplierId == "8b0d26a5-f11c-11ea-bda1-005056010f1d"
        ) {

            val deliveryPrice = if (amount >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price

            orderRequest.positions = orderRequest.positions + OrderRequest.Position(
                deliveryPrice,
                "",
                delivery.deliveryParams.id,
                deliveryPrice,
                1
            )
            orderRequest.amount += deliveryPrice
            deliveryPriceIncluded = true
        }

        return orderRequest
    }

    /**
     * Sends a department reference instead of an address. Null city or department names become
     * empty strings.
     */
    private fun getNPDeptDelivery(
        prepayment: Boolean,
        supplier: SupplierEntity,
        delivery: DeliveryNPModel,
        orderInfo: CheckoutItemModel,
        amount: Float
    ): OrderRequest {
        val itemsTotal = orderInfo.items.fold(0f) { total, item -> total + item.total }

        val orderRequest = OrderRequest(
            companyId = sharedPreferenceRepository.getDefaultCompanyId(),
            deliveryType = OrderRequest.DeliveryType.NP_DEPT.name,
            firstName = delivery.name,
            lastName = delivery.surname,
            phoneNumber = delivery.phone,
            positions = orderInfo.items.map {
                OrderRequest.Position(
                    it.total, it.productId, it.productEntity.uuid, it.priceDiscount, it.count
                )
            },
            prepayment = prepayment,
            amount = itemsTotal,
            commentary = delivery.comment,
            supplierId = supplier.id,
            npDept = OrderRequest.NpDept(
                delivery.cityName ?: "",
                delivery.deptName ?: "",
                delivery.siteKey ?: 0
            )
        )

        // Same fee rule as the NP address builder, so at most one NP or courier request per batch
        // carries the fee.
        if (!deliveryPriceIncluded && suppliersCount == 1) {
            val deliveryPrice = if(amount >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price
            orderRequest.positions = orderRequest.positions + OrderRequest.Position(
                deliveryPrice,
                "",
                delivery.deliveryParams.id,
                deliveryPrice,
                1
            )
            orderRequest.amount += deliveryPrice
            deliveryPriceIncluded = true
        } else if (!deliveryPriceIncluded
            && suppliersCount > 1
            && orderRequest.supplierId == "8b0d26a5-f11c-11ea-bda1-005056010f1d"
        ) {

            val deliveryPrice = if (amount >= delivery.deliveryParams.freeShippingUpperLimit) 0f else delivery.deliveryParams.price

            orderRequest.positions = orderRequest.positions + OrderRequest.Position(
                deliveryPrice,
                "",
                delivery.deliveryParams.id,
                deliveryPrice,
                1
            )
            orderRequest.amount += deliveryPrice
            deliveryPriceIncluded = true
        }

        return orderRequest
    }

    /**
     * Delegates straight to userRepository, with no scheduling or error handling added here.
     */
    fun saveUserContacts(contacts: List<UserContactEntity>) {
        userRepository.saveUserContacts(contacts)
    }

    /**
     * Subscribes to a stream of delivery settings for the given type and posts every emission to
     * deliveryPrice. Each call adds another subscription to compositeDisposable.
     */
    private fun getDeliveryPrice(deliveryType: Int) {
        orderRepository.getFlowableDeliveryByType(deliveryType)
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onNext = {
                deliveryPrice.postValue(it)
            })
            .addTo(compositeDisposable)
    }

    /**
     * Maps page indices to price loading: 0 loads type 1, 2 loads type 3, 1 clears deliveryPrice
     * with null, and any other index is ignored.
     */
    private fun observePageChanges() {
        deliveryRepository.getPageSubject().subscribeBy(onError = errorHandler, onNext = {
            when (it) {
                0 -> getDeliveryPrice(1)
                1 -> deliveryPrice.postValue(null)
                2 -> getDeliveryPrice(3)
            }
        }).addTo(compositeDisposable)
    }

}
