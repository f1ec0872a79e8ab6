/*
 * Supplies CompilationDao to Koin and leaves construction to getCompilationDao, with one
 * dependency resolved from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.db.compilation.CompilationDao
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CompilationDaoDefinition : Function2<Scope, ParametersHolder, CompilationDao> {
    override fun invoke(scope: Scope, params: ParametersHolder): CompilationDao {
        // scope.get() picks the definition that matches getCompilationDao's parameter type.
        return getCompilationDao(scope.get())
    }
}
