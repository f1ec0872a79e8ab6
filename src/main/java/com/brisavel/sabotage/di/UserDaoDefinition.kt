/*
 * Supplies UserDao to Koin by passing one dependency from the scope to getUserDao.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.user.UserDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object UserDaoDefinition : Function2<Scope, ParametersHolder, UserDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): UserDao {
        // The requested type comes from getUserDao's parameter.
        return getUserDao(scope.get())
    }
}
