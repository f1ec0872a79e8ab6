/*
 * A function value that always returns the fragment it was built with. Since a Fragment is a
 * ViewModelStoreOwner, it can serve as an owner producer.
 */
package com.brisavel.sabotage.ui.catalog

import androidx.fragment.app.Fragment
import kotlin.jvm.internal.Lambda

class OwnerFragmentProvider(private val fragment: Fragment) : Lambda<Fragment>(0), Function0<Fragment> {
    override fun invoke() = fragment
}
