/*
 * Room access to orders, their details and delivery prices, all returned as Rx types that run when
 * subscribed. Orders are grouped by orderGroupId, and those with companyId 'b2c' form the consumer
 * list. Flowable reads re-emit on table change, while Single reads run once.
 */
package com.brisavel.sabotage.data.db.order

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.TypeConverters
import androidx.room.Update
import com.brisavel.sabotage.data.db.converter.DeliveryTypeConverter
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface OrderDao {
    /**
     * Marks every order sharing the group id as PAID in one statement.
     */
    @Query("UPDATE `order` SET status = 'PAID' WHERE orderGroupId = :orderGroupId")
    fun updateOrderStatusByGroupId(orderGroupId: String): Completable

    /**
     * REPLACE keeps one row per key, so saving a price for a delivery type already stored
     * overwrites that type's row.
     */
    @TypeConverters(DeliveryTypeConverter::class)
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveDeliveryPrice(deliveryEntity: DeliveryEntity) : Completable

    @TypeConverters(DeliveryTypeConverter::class)
    @Query("SELECT * FROM delivery WHERE deliveryType = :deliveryType")
    fun getDeliveryByType(deliveryType: Int) : Single<DeliveryEntity>

    @TypeConverters(DeliveryTypeConverter::class)
    @Query("SELECT * FROM delivery WHERE deliveryType = :deliveryType")
    fun getFlowableDeliveryByType(deliveryType: Int) : Flowable<DeliveryEntity>

    /**
     * A null expressPrice writes NULL into deliveryExpressPrice for matching rows.
     */
    @TypeConverters(DeliveryTypeConverter::class)
    @Query("UPDATE delivery SET deliveryExpressPrice = :expressPrice WHERE deliveryType = :deliveryType")
    fun updateDeliveryByType(deliveryType: Int, expressPrice: Float?): Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrder(order: OrderEntity) : Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrders(orders: List<OrderEntity>) : Completable

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun saveOrderDetail(orderDetails: List<OrderDetailEntity>) : Completable

    /**
     * Matches by primary key; when no stored row has that key, nothing changes.
     */
    @Update
    fun updateOrderDetail(orderDetailEntity: OrderDetailEntity) : Completable

    /**
     * Newest first by created.
     */
    @Query("SELECT * FROM `order` WHERE companyId = :companyId ORDER BY created DESC")
    fun getMyOrders(companyId: String): Flowable<List<OrderEntity>>

    @Query("SELECT * FROM `order` WHERE companyId = 'b2c' ORDER BY created DESC")
    fun getMyB2COrders(): Flowable<List<OrderEntity>>

    @Query("SELECT * FROM `order` WHERE companyId = 'b2c' AND status = 'Unpaid' ORDER BY created DESC")
    fun getB2cUnpaidOrders(): Flowable<List<OrderEntity>>

    /**
     * Each id in the list is bound into IN; an empty list deletes nothing.
     */
    @Query("DELETE FROM `order` WHERE id IN (:ids)")
    fun deleteOrdersByIds(ids: List<String>): Completable

    /**
     * LIMIT 1 inside a List emits an empty list when there are no orders, or a one-element list,
     * instead of failing the way a Single would.
     */
    @Query("SELECT * FROM `order` WHERE companyId = :companyId ORDER BY created DESC LIMIT 1")
    fun getLastOrder(companyId: String): Flowable<List<OrderEntity>>

    @Query("SELECT * FROM `order` WHERE companyId = 'b2c' ORDER BY created DESC LIMIT 1")
    fun getLastB2COrder(): Flowable<List<OrderEntity>>

    @Query("SELECT * FROM `order` WHERE orderGroupId = :groupId ORDER BY created DESC")
    fun getOrdersByGroupId(groupId: String): Single<List<OrderEntity>>

    @Query("SELECT * FROM `order` WHERE id = :orderId")
    fun getOrderById(orderId: Int): Single<OrderEntity>

    @Query("SELECT * FROM order_detail WHERE orderGroupId = :orderGroupId")
    fun getOrderDetailsByOrderGroupId(orderGroupId: String): Flowable<List<OrderDetailEntity>>


    /**
     * Same query as the Flowable above, but it reads once and completes.
     */
    @Query("SELECT * FROM order_detail WHERE orderGroupId = :orderGroupId")
    fun getSingleOrderDetailsByOrderGroupId(orderGroupId: String): Single<List<OrderDetailEntity>>

    @Query("SELECT * FROM order_detail WHERE orderId = :orderId")
    fun getOrderDetailsByOrderId(orderId: Int): Flowable<List<OrderDetailEntity>>
}
