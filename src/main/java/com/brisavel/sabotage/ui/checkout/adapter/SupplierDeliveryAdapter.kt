package com.brisavel.sabotage.ui.checkout.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

import com.brisavel.sabotage.model.CheckoutItemModel
import com.brisavel.sabotage.model.CheckoutModel
import com.brisavel.sabotage.model.delivery.SupplierDeliveryModel
import com.brisavel.sabotage.ui.cart.delivery.DeliveryFragment
import com.brisavel.sabotage.ui.cart.delivery.DeliveryFragmentArgs
import com.brisavel.sabotage.ui.checkout.DeliveryValidation

class SupplierDeliveryAdapter(fragmentManager: FragmentManager, private val checkoutModel: CheckoutModel, private val prepayment: Boolean, private val orderTotal: Float,val onValidationChange: (position:Int, isValid:Boolean) -> Unit)
    : FragmentPagerAdapter(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    private val supplierFragments = HashMap<Int, DeliveryFragment>()
    override fun getItem(position: Int): Fragment {
        // The fragment is rebuilt and recorded every time the pager asks for this position, so the
        // map holds the newest instance per tab.
        supplierFragments[position] =
            DeliveryFragment((checkoutModel.items[position] as CheckoutItemModel).supplier, object : DeliveryValidation {
                override fun isValid(isValid: Boolean) {
                    // Position is captured so the caller knows which supplier tab changed
                    // validity.
                    onValidationChange(position, isValid)
                }
            }, orderTotal)
        val fragment = supplierFragments[position]
        fragment!!.arguments = DeliveryFragmentArgs.Builder(prepayment).build().toBundle()

        return fragment
    }

    override fun getPageTitle(position: Int) = ""

    override fun getCount() = checkoutModel.items.size

    fun getSupplierDeliveryModel(): SupplierDeliveryModel {
        // The pager keeps every supplier's page (its offscreenPageLimit), so each supplier is in the
        // map, in no set order.
        val list = supplierFragments.map { entry -> entry.value.getSupplierDeliveryItemModel() }

        return SupplierDeliveryModel(list)
    }

    // Position of the first supplier tab that fails validation, or -1 when all are valid.
    fun isValid(): Int {
        // HashMap order is not position order, so "first" means first found; every supplier's page
        // is kept by the pager, so all are checked.
        for (entry in supplierFragments) {
            if(!entry.value.isValid()) return entry.key
        }
        return -1
    }
}
