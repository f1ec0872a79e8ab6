/*
 * Supplies CartDao to Koin as a definition function that takes the scope and parameters.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.cart.CartDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CartDaoDefinition : Function2<Scope, ParametersHolder, CartDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): CartDao {
        // scope.get() takes its requested type from getCartDao's parameter.
        return getCartDao(scope.get())
    }
}
