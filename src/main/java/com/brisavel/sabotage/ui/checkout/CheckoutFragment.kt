/*
 * Shows a multi-supplier checkout with two ViewPagers: one lists the suppliers, and the other
 * holds each supplier's delivery form. Their page-change listeners keep both pagers on the same
 * position. Both adapters are built from args.checkoutModel, and a selection change in the
 * delivery adapter is passed on to the supplier adapter. The create-order button validates the
 * delivery pages, then either jumps to the page that failed or asks checkoutViewModel to submit.
 * LiveData observers drive the progress bar, the default company, the button total, the button's
 * enabled state and navigation after a successful order.
 */
package com.brisavel.sabotage.ui.checkout

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.brisavel.R
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.SuppliersPagerAdapter
import com.brisavel.sabotage.ui.checkout.adapter.SupplierDeliveryAdapter
import com.brisavel.sabotage.utils.EventUtil
import com.brisavel.sabotage.utils.UiUtil
import com.brisavel.sabotage.utils.extension.visible
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckoutFragment : BaseFragment() {

    private val args: CheckoutFragmentArgs by navArgs()
    private val checkoutViewModel: CheckoutViewModel by viewModel()
    private val contactsModel: CheckoutContactsViewModel by viewModel()
    private val eventUtil: EventUtil by inject()
    private val crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Lazy, so it is created on first access in onViewCreated, once the navigation args are
     * available; childFragmentManager ties its pages to this fragment.
     */
    private val supplierPagerAdapter by lazy {
        SuppliersPagerAdapter(childFragmentManager, args.checkoutModel.items)
    }

    override fun getLayout() = com.brisavel.sabotage.R.layout.fragment_checkout
    /**
     * The last constructor argument is the sum of every item total across all suppliers: for
     * example, supplier totals of 10 + 5 and 20 give 35. The callback receives a position and a
     * selection flag and forwards them to supplierPagerAdapter.
     */
    private val supplierDeliveryAdapter by lazy {
        SupplierDeliveryAdapter(
            childFragmentManager,
            args.checkoutModel,
            args.prepayment,
            args.checkoutModel.items.map { items -> items.items.map { it.total }.sum() }.sum()
        ) { position, isSelected ->
            supplierPagerAdapter.notifyUpdate(position, isSelected)
        }
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ViewPager>(R.id.vp_suppliers_list).adapter = supplierPagerAdapter
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_list).clipToPadding = false
        // 30dp of side padding with clipToPadding off lets the neighbouring supplier pages show at
        // the edges, and the 5dp margin separates them.
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_list)
            .setPadding(UiUtil.dipToPx(requireContext(), 30f).toInt(),0, UiUtil.dipToPx(requireContext(), 30f).toInt(),0)
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_list).pageMargin = UiUtil.dipToPx(requireContext(), 5f).toInt()
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_list).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
            // The position check skips setCurrentItem when the delivery pager already shows this
            // page, so a swipe on one pager moves the other once instead of bouncing back and
            // forth.
            override fun onPageSelected(position: Int) {
                if (position != requireView().findViewById<ViewPager>(R.id.vp_suppliers_delivery).currentItem)
                    requireView().findViewById<ViewPager>(R.id.vp_suppliers_delivery)
                        .setCurrentItem(position)
            }
        })

        // Keeps every supplier's delivery page alive until it is read and validated.
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_delivery).offscreenPageLimit = supplierDeliveryAdapter.count
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_delivery).adapter = supplierDeliveryAdapter
        requireView().findViewById<ViewPager>(R.id.vp_suppliers_delivery).addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                if (position != requireView().findViewById<ViewPager>(R.id.vp_suppliers_list).currentItem)
                    requireView().findViewById<ViewPager>(R.id.vp_suppliers_list)
                        .setCurrentItem(position)
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            override fun onPageScrollStateChanged(state: Int) {}
        })

        requireView().findViewById<ImageView>(R.id.iv_delivery_back).setOnClickListener {
            findNavController().popBackStack()
        }

        // Until deliveryPrice emits, the button shows only the item subtotal, with no delivery
        // charge.
        requireView().findViewById<Button>(R.id.button_create_order).text =
            String.format(
                getString(com.brisavel.sabotage.R.string.button_total),
                args.checkoutModel.items.map { items -> items.items.map { it.total }.sum() }.sum()
            )

        requireView().findViewById<Button>(R.id.button_create_order).setOnClickListener {
            try {

                // isValid() gives -1 when the order can be submitted, otherwise the supplier page to show
                val selectedSupplierPosition = supplierDeliveryAdapter.isValid()
                // For example, if the second supplier's form fails, isValid gives 1, the delivery
                // pager moves there (and the list pager follows through its listener), and nothing
                // is submitted.
                if (selectedSupplierPosition != -1) {
                    requireView().findViewById<ViewPager>(R.id.vp_suppliers_delivery)
                        .setCurrentItem(selectedSupplierPosition)
                    return@setOnClickListener
                }

                // The amount sent is the item subtotal, not the total with delivery shown on the
                // button.
                checkoutViewModel.submitOrderButch(
                    args.prepayment,
                    args.checkoutModel,
                    supplierDeliveryAdapter.getSupplierDeliveryModel(),
                    args.checkoutModel.items.map { items -> items.items.map { it.total }.sum() }.sum()
                )
            } catch (t: Exception) {
                // Any exception thrown by validation or submission is swallowed here: its stack
                // trace is logged to Crashlytics and the user sees an error toast.
                crashlytics.log("SubmitOrderButch b2b error stackTrace: ${t.stackTrace.joinToString("\n")}")
                showToast(getString(com.brisavel.sabotage.R.string.error_checkout))
            }
        }

        observeModel()
    }

    private fun observeModel() {
        checkoutViewModel.progress.observe(viewLifecycleOwner) {
            showProgressBar(it)
        }

        checkoutViewModel.defaultCompanyLiveData.observe(viewLifecycleOwner) {
            requireView().findViewById<TextView>(R.id.text_default_company).visible()
            requireView().findViewById<TextView>(R.id.text_default_company).text = it.name
        }

        // Each emission navigates to the order success screen.
        checkoutViewModel.orderSubmitted.observe(viewLifecycleOwner) {
            findNavController().navigate(
                CheckoutFragmentDirections.actionCheckoutFragmentToOrderSuccessFragment()
            )
        }

        // Delivery is free once the subtotal reaches freeShippingUpperLimit. For example, a
        // subtotal of 120 with a limit of 100 shows 120, while 80 with a delivery price of 10
        // shows 90. A null price adds 0.
        checkoutViewModel.deliveryPrice.observe(viewLifecycleOwner) { deliveryPrice ->
            val withDelivery = args.checkoutModel.items.map { items -> items.items.map { it.total }.sum() }.sum()

            val delivery = deliveryPrice?.let {
                if (withDelivery >= it.freeShippingUpperLimit) {
                    0f
                } else {
                    it.deliveryPrice
                }
            } ?: 0f

            requireView().findViewById<Button>(R.id.button_create_order).text =
                String.format(
                    getString(com.brisavel.sabotage.R.string.button_total),
                    withDelivery + delivery
                )
        }

        checkoutViewModel.isActiveButton.observe(viewLifecycleOwner) {
            // The view model decides whether an order can be placed, and the button follows that
            // value.
            requireView().findViewById<Button>(R.id.button_create_order).isEnabled = it
        }
    }



    override fun onDestroyView() {
        // Runs each time the view is torn down, whether the user goes back or moves on to the
        // success screen, so the entered contacts are handed to checkoutViewModel before the views
        // go away.
        checkoutViewModel.saveUserContacts(contactsModel.contacts.values.toList())
        super.onDestroyView()
    }
}
