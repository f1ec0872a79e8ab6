/*
 * Keeps orders in step between the remote API and the local order and catalog DAOs. The load
 * methods fetch B2B or B2C orders, map each response to an OrderEntity and store them through
 * saveOrders. The get methods read from the DAO and attach each order's supplier, looked up by
 * supplierId. The B2C views then merge orders that share an orderGroupId into one entity carrying
 * a summed total. Entities are changed in place, not copied. Detail, delivery, submit and delete
 * calls pass straight through to the API or the DAO; deleteOrders touches both.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.request.OrderRequestBatch
import com.brisavel.sabotage.data.api.sabotage.response.OrderB2cResponse
import com.brisavel.sabotage.data.api.sabotage.response.OrderDetailResponse
import com.brisavel.sabotage.data.api.sabotage.response.OrderResponse
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.order.OrderDao
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.rxkotlin.toObservable

/**
 * Holds only the three dependencies and keeps no state of its own, so its methods can be called in
 * any order.
 */
class OrderRepository(private val api: SabotageApi,
                      private val catalogDao: CatalogDao,
                      private val orderDao: OrderDao) {

    /**
     * Fetches the B2B order list, maps each response to a local entity flagged b2b = true, and
     * persists them; emits true only after the save completes, and any API or save error fails the
     * Single.
     */
    fun loadMyOrders(): Single<Boolean> = api.getMyOrders()
            .flatMap {
                // The mapping runs synchronously inside flatMap. A null visibility from the API is
                // stored as true, and every B2B order is marked as not offline.
                Single.just(it.map { order ->
                    OrderEntity(amount = order.amount,
                            b2b = true,
                            commentary = order.commentary,
                            companyId = order.companyId,
                            companyName = order.companyName,
                            created = order.created,
                            creatorId = order.creatorId,
                            creatorName = order.creatorName,
                            deliveryInfo = order.deliveryInfo,
                            deliveryType = order.deliveryType,
                            displayableDelivery = order.displayableDelivery,
                            erpUuid = order.erpUuid,
                            firstName = order.firstName,
                            isOfflineOrder = false,
                            id = order.id,
                            lastName = order.lastName,
                            npDeptDeliveryInfo = order.npDeptDeliveryInfo,
                            number = order.number,
                            orderGroupId = order.orderGroupId,
                            phone = order.phone,
                            pickupAddressId = order.pickupAddressId,
                            prepayment = order.prepayment,
                            receivingTime = order.receivingTime,
                            status = order.status,
                            supplierId = order.supplierId,
                            visibility = order.visibility ?: true)
                })
            }
            .flatMap { saveOrders(it).andThen(Single.just(true)) }

    /**
     * B2C responses carry no company or creator: companyId is 'b2c', the others get empty strings or zero, and
     * contact data comes from the nested orderInfo, which may be null.
     */
    fun loadMyB2COrders(): Single<Boolean> = api.getMyB2COrders()
            .flatMap {
                // Unlike the B2B mapping, visibility is passed through as-is, so it may stay null.
                // prepayment is always false, and isOfflineOrder comes from the response.
                Single.just(it.map { order ->
                    OrderEntity(amount = order.amount,
                            b2b = false,
                            commentary = order.orderInfo?.commentary,
                            companyId = "b2c",
                            companyName = "",
                            created = order.created,
                            creatorId = 0,
                            creatorName = "",
                            deliveryInfo = order.deliveryInfo,
                            deliveryType = order.deliveryType,
                            displayableDelivery = order.displayableDelivery,
                            erpUuid = order.erpUuid,
                            firstName = order.orderInfo?.firstName,
                            isOfflineOrder = order.isOfflineOrder,
                            id = order.id,
                            lastName = order.orderInfo?.lastName,
                            npDeptDeliveryInfo = order.npDeptDeliveryInfo,
                            number = order.number,
                            orderGroupId = order.orderGroupId,
                            phone = order.orderInfo?.phone,
                            pickupAddressId = order.pickupAddressId,
                            prepayment = false,
                            receivingTime = order.receivingTime,
                            status = order.status,
                            supplierId = order.supplierId,
                            visibility = order.visibility)
                })
            }
            .flatMap { saveOrders(it).andThen(Single.just(true)) }

    /**
     * Because the outer operator is flatMap and not switchMap, a new DAO emission does not cancel
     * lookups still running for an earlier one. An error from any supplier lookup ends the whole
     * stream.
     */
    fun getOrders(companyId: String): Flowable<List<OrderEntity>> = orderDao.getMyOrders(companyId)
            .flatMap {
                // Each emission of the DAO Flowable is expanded into one supplier lookup per
                // order, then gathered back into a list in the DAO's order.
                it.toObservable()
                        .concatMapSingle { order ->
                            catalogDao.getSupplierById(order.supplierId).map { supplier ->
                                order.suppliers = listOf(supplier)
                                // The DAO's entity is changed in place and returned, with
                                // suppliers replaced by a one-element list.
                                order
                            }
                        }
                        .toList()
                        .toFlowable()
            }

    /**
     * Enriches orders the same way as getOrders, then merges them per orderGroupId, so each
     * emitted list holds one entity per group.
     */
    fun getB2cOrders(): Flowable<ArrayList<OrderEntity>> =
            orderDao.getMyB2COrders()
                    .flatMap {
                        it.toObservable()
                                .concatMapSingle { order ->
                                    catalogDao.getSupplierById(order.supplierId).map { supplier ->
                                        order.suppliers = listOf(supplier)
                                        order
                                    }
                                }
                                .toList()
                                .toFlowable()
                    }
                    .map {
                        // Kotlin's groupBy keeps keys in first-seen order. With orders A(g1,
                        // 10.0), B(g1, 5.5) and C(g2, 3.0), the result is A with total 15.5 and
                        // suppliers [sA, sB], then C with total 3.0.
                        val result = arrayListOf<OrderEntity>()
                        it.groupBy {
                            it.orderGroupId
                        }.forEach { map ->
                            var sum = 0.0
                            val items = arrayListOf<SupplierEntity>()
                            map.value.forEach {
                                sum += it.amount
                                items.addAll(it.suppliers)
                            }

                            // groupBy never makes an empty group, so index 0 exists. That first
                            // order stands for the group; its own amount is unchanged and the sum
                            // goes into total.
                            val order = map.value[0]
                            order.total = sum
                            order.suppliers = items
                            result.add(order)
                        }

                        result
                    }

    /**
     * Groups and sums like getB2cOrders but does no supplier lookup, so suppliers keeps whatever
     * value the DAO entity has.
     */
    fun getB2cUnpaidOrders(): Flowable<ArrayList<OrderEntity>> = orderDao.getB2cUnpaidOrders()
            .map {
                val result = arrayListOf<OrderEntity>()
                it.groupBy {
                    it.orderGroupId
                }.forEach { map ->
                    var sum = 0.0

                    map.value.forEach {
                        sum += it.amount
                    }

                    val order = map.value[0]
                    order.total = sum
                    result.add(order)
                }

                result
            }

    /**
     * Supplier enrichment for a single order. A failure from either DAO call fails the Single.
     */
    fun getOrderById(orderId: Int): Single<OrderEntity> = orderDao.getOrderById(orderId)
            .flatMap { order ->
                catalogDao.getSupplierById(order.supplierId).map {
                    order.suppliers = listOf(it)
                    order
                }
            }

    /**
     * flatMapSingle does not guarantee the DAO's order, unlike concatMapSingle above. So which
     * order ends up first in its group, and stands for it, may vary between calls.
     */
    fun getOrderB2cByGroupId(orderGroupId: String): Single<OrderEntity> = orderDao.getOrdersByGroupId(orderGroupId)

            .flatMap { orders ->
                orders.toObservable()
                        .flatMapSingle { order ->
                            catalogDao.getSupplierById(order.supplierId).map { supplier ->
                                order.suppliers = listOf(supplier)
                                order
                            }
                        }
                        .toList()
            }
            .map {
                // The same per-group merge as getB2cOrders, keeping suppliers from every order in
                // the group.
                val result = arrayListOf<OrderEntity>()
                it.groupBy {
                    it.orderGroupId
                }.forEach { map ->
                    var sum = 0.0
                    val items = arrayListOf<SupplierEntity>()
                    map.value.forEach {
                        sum += it.amount
                        items.addAll(it.suppliers)
                    }

                    val entity = map.value[0]
                    entity.total = sum
                    entity.suppliers = items
                    result.add(entity)
                }

                // If every row shares the requested group id there is a single group. If the DAO
                // returns an empty list, result stays empty, indexing throws inside map, and the
                // Single fails with that exception.
                result[0]
            }

    /**
     * Both load methods persist through here, so how duplicates are treated depends on the DAO's
     * insert.
     */
    fun saveOrders(orders: List<OrderEntity>): Completable = orderDao.saveOrders(orders)

    /**
     * The Flowable form follows the DAO stream, while getSingleOrderDetailsByOrderGroupId below
     * gives one snapshot and completes.
     */
    fun getOrderDetailsById(orderId: Int): Flowable<List<OrderDetailEntity>> = orderDao.getOrderDetailsByOrderId(orderId)

    fun getOrderDetailsByGroupId(orderGroupId: String): Flowable<List<OrderDetailEntity>> =
            orderDao.getOrderDetailsByOrderGroupId(orderGroupId)

    fun getSingleOrderDetailsByOrderGroupId(orderGroupId: String): Single<List<OrderDetailEntity>> =
            orderDao.getSingleOrderDetailsByOrderGroupId(orderGroupId)

    /**
     * Changes local storage only; no API call is made.
     */
    fun updateOrderDetail(orderDetailEntity: OrderDetailEntity): Completable =
            orderDao.updateOrderDetail(orderDetailEntity)

    fun saveOrderDetails(orderDetails: List<OrderDetailEntity>): Completable =
            orderDao.saveOrderDetail(orderDetails)

    /**
     * These return API detail responses without storing them. saveOrderDetails is the separate
     * step that persists.
     */
    fun loadOrderDetailById(orderId: Int): Single<List<OrderDetailResponse>> =
            api.getOrderDetails(orderId)

    fun loadOrderDetailB2cById(orderId: Int): Single<List<OrderDetailResponse>> =
            api.getOrderB2cDetails(orderId)

    /**
     * One detail request is made per order in the group, and each response's items is set in
     * place. Results may arrive out of order, and any failed request fails the whole Single.
     */
    fun getOrdersB2cByGroupId(orderGroupId: String): Single<List<OrderB2cResponse>> =
            api.getOrdersB2cByGroupId(orderGroupId)
                    .flatMap { it.toObservable()
                            .flatMapSingle { order ->
                                api.getOrderB2cDetails(order.id)
                                        .map {
                                            order.items = it
                                            order
                                        }
                            }.toList()
                    }

    /**
     * The B2B batch submit reports only completion, while the B2C variant below returns the
     * created orders.
     */
    fun submitOrderButch(orderRequestBatch: OrderRequestBatch): Completable = api.submitOrderBatch(orderRequestBatch)

    fun submitOrderButchB2C(orderRequestBatch: OrderRequestBatch): Single<List<OrderResponse>> =
            api.submitOrderB2cBatch(orderRequestBatch)

    /**
     * The Single form gives the current delivery once, while the Flowable form follows changes
     * from the DAO.
     */
    fun getDeliveryByType(deliveryType: Int): Single<DeliveryEntity> = orderDao.getDeliveryByType(deliveryType)

    fun getFlowableDeliveryByType(deliveryType: Int): Flowable<DeliveryEntity> =
            orderDao.getFlowableDeliveryByType(deliveryType)

    /**
     * Changes only local rows for the group; the status written is chosen inside the DAO.
     */
    fun updateOrderStatusByGroupId(orderGroupId: String): Completable =
            orderDao.updateOrderStatusByGroupId(orderGroupId)

    /**
     * andThen subscribes to the local delete only after the API call completes. If the API fails,
     * the local rows are kept and the error is passed on.
     */
    fun deleteOrders(ids: List<String>): Completable =
            api.deleteOrders(ids = ids)
                    .andThen(orderDao.deleteOrdersByIds(ids))
}
