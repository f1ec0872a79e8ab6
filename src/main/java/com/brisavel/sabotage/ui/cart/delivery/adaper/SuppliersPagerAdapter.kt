package com.brisavel.sabotage.ui.cart.delivery.adaper

import android.view.ViewGroup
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
     * Keyed by position: the fragment the pager holds there now, made or restored, until the page
     * is destroyed.
     */
    private val supplierFragments = hashMapOf<Int, SupplierPagerFragment>()

    override fun getItem(position: Int): Fragment {
        return supplierFragments.getOrPut(position) {
            SupplierPagerFragment.newInstance(checkoutItemModels[position])
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any =
        super.instantiateItem(container, position).also { supplierFragments[position] = it as SupplierPagerFragment }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        supplierFragments.remove(position)
        super.destroyItem(container, position, `object`)
    }

    /**
     * Pages have no titles.
     */
    override fun getPageTitle(position: Int): CharSequence = ""

    override fun getCount(): Int = checkoutItemModels.size

    /**
     * Only reaches pages the pager holds now. A position never shown, or destroyed off screen, is
     * silently skipped.
     */
    fun notifyUpdate(position: Int, isValid: Boolean) {
        supplierFragments[position]?.notifyUpdate(isValid)
    }

}
