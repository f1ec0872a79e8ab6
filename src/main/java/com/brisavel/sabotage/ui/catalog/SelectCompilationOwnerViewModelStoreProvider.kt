/*
 * Resolves the ViewModelStore from the owner the producer returns at invoke time.
 * SelectCompilation view models fetched through it share that owner's store.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import kotlin.jvm.internal.Lambda

class SelectCompilationOwnerViewModelStoreProvider(private val ownerProducer: () -> ViewModelStoreOwner) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return ownerProducer().viewModelStore
    }
}
