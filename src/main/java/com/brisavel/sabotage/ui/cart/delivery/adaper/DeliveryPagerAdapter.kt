/*
 * Builds a fixed three-page delivery pager with courier at index 0, pick-up at 1 and
 * DeliveryNPFragment at 2, and titles from string resources in the same order. Each page fragment
 * is created on its first request and cached, so later getItem calls return that same instance.
 * All pages share one validation object, and the courier and NP pages also get the order total.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper

import android.content.Context

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup.DeliveryPickUpFragment
import com.brisavel.sabotage.ui.checkout.DeliveryValidation

class DeliveryPagerAdapter(
    fragmentManager: FragmentManager,
    private val context: Context,
    private val deliveryValidation: DeliveryValidation,
    private val orderTotal: Float
) : FragmentPagerAdapter(
    fragmentManager,
    BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT
) {

    /**
     * Keyed by page index. Entries are never removed, so a cached fragment lasts as long as the
     * adapter.
     */
    private val deliveryFragments = hashMapOf<Int, Fragment>()

    /**
     * Any index outside 0..2 throws. getCount keeps the pager inside that range.
     */
    override fun getItem(position: Int): Fragment = when (position) {
        0 -> deliveryFragments[0] ?: DeliveryCourierFragment(deliveryValidation, orderTotal).also {
            deliveryFragments[0] = it
        }
        1 -> deliveryFragments[1] ?: DeliveryPickUpFragment(deliveryValidation).also {
            deliveryFragments[1] = it
        }
        2 -> deliveryFragments[2] ?: DeliveryNPFragment(deliveryValidation, orderTotal).also {
            deliveryFragments[2] = it
        }
        else -> throw IllegalArgumentException("Unknown fragment index")
    }

    /**
     * The cases must stay in the same order as getItem so each title matches its page.
     */
    override fun getPageTitle(position: Int): CharSequence {
        return when (position) {
            0 -> context.getString(R.string.delivery_type_courier)
            1 -> context.getString(R.string.delivery_type_pick_up)
            2 -> context.getString(R.string.delivery_type_np)
            else -> throw IllegalArgumentException("Unknown fragment index")
        }
    }

    /**
     * A new page needs a case in both getItem and getPageTitle as well as a higher count here.
     */
    override fun getCount(): Int = 3

}
