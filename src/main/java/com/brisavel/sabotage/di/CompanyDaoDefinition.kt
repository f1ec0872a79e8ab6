/*
 * Supplies CompanyDao to Koin by handing one dependency from the scope to getCompanyDao.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.company.CompanyDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompanyDaoDefinition : Function2<Scope, ParametersHolder, CompanyDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): CompanyDao {
        // The dependency's type comes from getCompanyDao's parameter, not from anything written
        // here.
        return getCompanyDao(scope.get())
    }
}
