/*
 * Returns the host activity's ViewModelStore, so a view model fetched through it is shared with
 * the activity and its fragments.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore
import kotlin.jvm.internal.Lambda

class ActivityViewModelStoreProvider(private val fragment: Fragment) : Lambda<ViewModelStore>(0), Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
