/*
 * Supplies LicenseDao to Koin by passing one dependency from the scope to getLicenseDao.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.company.LicenseDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object LicenseDaoDefinition : Function2<Scope, ParametersHolder, LicenseDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): LicenseDao {
        // The dependency is matched by the type getLicenseDao's parameter declares.
        return getLicenseDao( scope.get())
    }
}
