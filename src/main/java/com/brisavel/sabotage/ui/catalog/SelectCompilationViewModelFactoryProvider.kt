/*
 * Builds the Koin ViewModelProvider.Factory for SelectCompilationSharedViewModel. When the owner
 * producer returns a shared owner, such as the activity, screens that ask for this view model get
 * the same instance.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import kotlin.jvm.internal.Lambda
import org.koin.androidx.viewmodel.ext.android.getViewModelFactory
import org.koin.core.parameter.ParametersHolder
import org.koin.core.qualifier.Qualifier
import org.koin.core.scope.Scope

class SelectCompilationViewModelFactoryProvider(
    private val ownerProducer: () -> ViewModelStoreOwner,
    private val qualifier: Qualifier?,
    private val parameters: (() -> ParametersHolder)?,
    private val scope: Scope
    ) : Lambda<ViewModelProvider.Factory>(0), Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // The owner is produced on each call rather than captured at construction. The qualifier,
        // parameters and scope are forwarded unchanged.
        return getViewModelFactory(
            ownerProducer(),
            SelectCompilationSharedViewModel::class,
            qualifier,
            parameters,
            null,
            scope
        )
    }
}
