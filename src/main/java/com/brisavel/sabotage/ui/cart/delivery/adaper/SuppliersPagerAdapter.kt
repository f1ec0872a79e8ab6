package com.brisavel.sabotage.ui.cart.delivery.adaper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.brisavel.sabotage.model.CheckoutItemModel
import com.brisavel.sabotage.ui.cart.delivery.adaper.supplier.SupplierPagerFragment

/**
 * One page per checkout item. A state adapter saves and destroys off-screen fragments.
 */
class SuppliersPagerAdapter(
    fragmentManager: FragmentManager,
    private val checkoutItemModels: List<CheckoutItemModel>
) : FragmentStatePagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    /**
     * Keyed by position and never cleared, so it keeps the first fragment made for each position.
     */
    private val supplierFragments = hashMapOf<Int, SupplierPagerFragment>()

    override fun getItem(position: Int): Fragment {
        return supplierFragments.getOrPut(position) {
            SupplierPagerFragment.newInstance(checkoutItemModels[position])
        }
    }

    /**
     * Pages have no titles.
     */
    override fun getPageTitle(position: Int): CharSequence = ""

    override fun getCount(): Int = checkoutItemModels.size

    /**
     * Only reaches pages already created through getItem. A position never shown is silently
     * skipped.
     */
    fun notifyUpdate(position: Int, isValid: Boolean) {
        supplierFragments[position]?.notifyUpdate(isValid)
    }

}
