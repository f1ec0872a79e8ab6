/*
 * Shows one supplier's checkout page from a CheckoutItemModel passed in through the fragment
 * arguments. newInstance stores the model, onCreate reads it back, and onViewCreated binds the
 * photo, name, summed item total and a background that reflects validity. notifyUpdate lets the
 * host switch that background later without rebuilding the fragment.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.supplier

import android.os.Bundle
import android.view.View

import com.bumptech.glide.Glide
import com.brisavel.sabotage.R
import com.brisavel.sabotage.model.CheckoutItemModel
import com.brisavel.sabotage.ui.base.BaseFragment

import kotlinx.android.synthetic.main.fragment_supplier_pager.*

class SupplierPagerFragment : BaseFragment() {

    companion object {
        const val KEY_CHECKOUT_ITEM_MODEL = "KEY_CHECKOUT_ITEM_MODEL"

        fun newInstance(checkoutItemModel: CheckoutItemModel): SupplierPagerFragment {

            val args = Bundle().apply {
                putParcelable(KEY_CHECKOUT_ITEM_MODEL, checkoutItemModel)
            }

            return SupplierPagerFragment().apply {
                arguments = args
            }
        }

    }

    // This is null when the arguments lack the model. Every binding then falls back: no name, a
    // placeholder image and the inactive background.
    private var checkoutItemModel: CheckoutItemModel? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        checkoutItemModel = arguments?.getParcelable(KEY_CHECKOUT_ITEM_MODEL)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        Glide.with(iv_supplier)
            .load(checkoutItemModel?.supplier?.photo)
            .placeholder(R.drawable.img_placeholder)
            .error(R.drawable.img_placeholder)
            .into(iv_supplier)

        tv_supplier_name.text = checkoutItemModel?.supplier?.name

        tv_sum.text = String.format(
            getString(R.string.text_cart_supplier_total),
            checkoutItemModel?.items?.fold(0f) { sum, item -> sum + item.total }
        )

        checkoutItemModel?.isValid?.let {
            root.setBackgroundResource(
                if (it) R.drawable.bg_suppliers_active else R.drawable.bg_suppliers_inactive
            )
        } ?: run {
                root.setBackgroundResource(
                    R.drawable.bg_suppliers_inactive
                )
            }
    }

    // Call this only while the fragment's view exists, because root is looked up from the created
    // view.
    fun notifyUpdate(isValid: Boolean) {
        root.setBackgroundResource(
            if (isValid) R.drawable.bg_suppliers_active else R.drawable.bg_suppliers_inactive
        )
    }

    override fun getLayout(): Int = R.layout.fragment_supplier_pager
}
