/*
 * Supplies OrderDao to Koin through getOrderDao and one dependency from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.order.OrderDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object OrderDaoDefinition : Function2<Scope, ParametersHolder, OrderDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): OrderDao {
        // The type requested is inferred from getOrderDao's parameter.
        return getOrderDao(scope.get())
    }
}
