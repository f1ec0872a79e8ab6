/*
 * Builds the Koin ViewModelProvider.Factory for CatalogViewModel. The qualifier, the parameter
 * producer and the scope are passed straight through to getViewModelFactory together with the
 * owner.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class CatalogViewModelFactoryProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
    ) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // ownerProducer is called here, on each invoke rather than at construction, so the owner
        // is looked up only when the factory is actually needed.
        return getViewModelFactory(ownerProducer(), CatalogViewModel::class, qualifier, parameters, null, scope)
    }
}
