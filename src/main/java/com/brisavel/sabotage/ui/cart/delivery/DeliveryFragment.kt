/*
 * Hosts the delivery-method tabs for one supplier in a ViewPager and reads back the method the
 * user chose. onViewCreated connects the pager to the lazily built DeliveryPagerAdapter and the
 * TabLayout. It then reports the current page to the view model at start and on every page change.
 * Callers later use isValid and getSupplierDeliveryItemModel. Both look up the page at the pager's
 * current index and cast it to the courier, pick-up or NP fragment, and both require the view to
 * exist, because requireView throws otherwise.
 */
package com.brisavel.sabotage.ui.cart.delivery

import android.os.Bundle
import android.view.View
import androidx.viewpager.widget.ViewPager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.model.delivery.BaseDeliveryModel
import com.brisavel.sabotage.model.delivery.SupplierDeliveryItemModel
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.DeliveryPagerAdapter
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup.DeliveryPickUpFragment
import com.brisavel.sabotage.ui.checkout.DeliveryValidation
import com.google.android.material.tabs.TabLayout
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * supplier is only passed through into the result model, while deliveryValidation and orderTotal
 * go to the pager adapter.
 */
class DeliveryFragment(
    val supplier: SupplierEntity,
    val deliveryValidation: DeliveryValidation,
    private val orderTotal: Float
) : BaseFragment() {

    private val model: DeliveryFragmentViewModel by viewModel()
    /**
     * The adapter is built on first use, which is onViewCreated. childFragmentManager nests the
     * page fragments inside this one, and requireContext means the adapter must not be touched
     * before the fragment is attached.
     */
    private val deliveryPageAdapter: DeliveryPagerAdapter by lazy {
        DeliveryPagerAdapter(childFragmentManager, requireContext(), deliveryValidation, orderTotal)
    }

    override fun getLayout(): Int {
        return R.layout.fragment_delivery
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Setup runs only when the fragment has a context, which the lazy adapter needs.
        if (this.context != null) {
            // A limit of three keeps up to three pages on each side of the current one alive, so
            // the pages at indexes 0 to 2 below are not torn down while the user swipes.
            requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).offscreenPageLimit = 3
            requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).adapter =
                deliveryPageAdapter

            requireView().findViewById<TabLayout>(com.brisavel.R.id.tl_delivery_type)
                .setupWithViewPager(requireView().findViewById(com.brisavel.R.id.vp_delivery))

            // ViewPager does not call onPageSelected for the page shown first, so index 0 is
            // reported explicitly before the listener is added.
            model.changePage(0)

            requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery)
                .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {}
                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
                    override fun onPageSelected(position: Int) {
                        model.changePage(position)
                    }
                })
        }
    }

    fun getSupplierDeliveryItemModel(): SupplierDeliveryItemModel {
        // Index 0 is courier, 1 is pick-up and 2 is NP. The adapter must return fragments of
        // exactly those types at those positions, or the cast throws ClassCastException. Any other
        // index is read as courier.
        val deliveryModel: BaseDeliveryModel = when (requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) {
            0 -> {
                val fragment = deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryCourierFragment
                fragment.getDeliveryCourierModel()
            }
            1 -> {
                val fragment = deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryPickUpFragment
                fragment.getDeliveryPickUpModel()
            }
            2 -> {
                val fragment = deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryNPFragment
                fragment.getDeliveryNPModel()
            }
            else -> {
                val fragment = deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryCourierFragment
                fragment.getDeliveryCourierModel()
            }
        }

        return SupplierDeliveryItemModel(
            supplier,
            deliveryModel
        )
    }

    fun isValid(): Boolean {
        // Only the visible tab's fragment gets validate(true), so inputs on the other tabs are not
        // checked. The index mapping matches getSupplierDeliveryItemModel.
        return when (requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) {
            0 -> {
                (deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryCourierFragment).validate(true)
            }
            1 -> {
                (deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryPickUpFragment).validate(
                    true
                )
            }
            2 -> {
                (deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryNPFragment).validate(
                    true
                )
            }
            else -> {
                (deliveryPageAdapter.getItem(requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_delivery).currentItem) as DeliveryCourierFragment).validate(
                    true
                )
            }
        }
    }

}
