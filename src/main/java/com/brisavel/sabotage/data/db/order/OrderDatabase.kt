/*
 * Room database holding orders, order details, delivery prices and B2B companies, with
 * DateConverter and DeliveryTypeConverter applied to all of them.
 */
package com.brisavel.sabotage.data.db.order

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.brisavel.sabotage.data.db.converter.DateConverter
import com.brisavel.sabotage.data.db.converter.DeliveryTypeConverter
import com.brisavel.sabotage.data.entity.company.B2BCompanyEntity
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity

/**
 * Version 12 is the target of ORDER_MIGRATION_11_12; any change to these entities needs a higher
 * version and a matching migration.
 */
@Database(entities = [OrderEntity::class, OrderDetailEntity::class, DeliveryEntity::class, B2BCompanyEntity::class], version = 12)
@TypeConverters(
        DateConverter::class,
        DeliveryTypeConverter::class
)
abstract class OrderDatabase : RoomDatabase(){
    abstract fun orderDao() : OrderDao

}
