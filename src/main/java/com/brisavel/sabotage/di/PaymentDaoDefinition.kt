/*
 * Supplies PaymentDao to Koin by passing one dependency from the scope to getPaymentDao.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.payment.PaymentDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object PaymentDaoDefinition : Function2<Scope, ParametersHolder, PaymentDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): PaymentDao {
        // scope.get() resolves the type that getPaymentDao's parameter declares.
        return getPaymentDao(scope.get())
    }
}
