/*
 * Runs the B2C checkout screen: two view pagers, one for suppliers and one for delivery options,
 * kept on the same page, plus a create-order button that shows the order total. The delivery
 * adapter sends each page's validity back to the supplier pager adapter. On click, the delivery
 * read from the delivery adapter goes with the navigation args to CheckoutB2CViewModel. Its
 * orderSubmittedB2C result then opens the payment screen. Delivery-price and express LiveData
 * re-price the button, and contacts are saved when the view is destroyed.
 */
package com.brisavel.sabotage.ui.checkout.b2c

import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.viewpager.widget.ViewPager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.model.CheckoutModel
import com.brisavel.sabotage.model.delivery.SupplierDeliveryItemModel
import com.brisavel.sabotage.model.delivery.SupplierDeliveryModel
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.SuppliersPagerAdapter
import com.brisavel.sabotage.ui.checkout.CheckoutContactsViewModel
import com.brisavel.sabotage.ui.checkout.adapter.SupplierDeliveryAdapter
import com.brisavel.sabotage.utils.EventUtil
import com.brisavel.sabotage.utils.UiUtil
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class CheckoutB2CFragment : BaseFragment() {

    private val args: CheckoutB2CFragmentArgs by navArgs()
    private val checkoutViewModel: CheckoutB2CViewModel by viewModel()
    private val contactsModel: CheckoutContactsViewModel by viewModel()
    private val crashlytics = FirebaseCrashlytics.getInstance()

    /**
     * Builds the adapter from the first supplier only. subList(0, 1) throws
     * IndexOutOfBoundsException when the checkout has no suppliers, so args.checkoutModel.items
     * must not be empty.
     */
    private val supplierPagerAdapter by lazy {
        SuppliersPagerAdapter(
            childFragmentManager,
            args.checkoutModel.items.subList(0, 1)
        )
    }

    private val supplierDeliveryAdapter by lazy {
        // The adapter's model holds only the first supplier, but the amount passed to it is the
        // sum of item totals over every supplier. Its validity callback forwards each page's state
        // to supplierPagerAdapter.notifyUpdate.
        SupplierDeliveryAdapter(
            childFragmentManager,
            CheckoutModel(args.checkoutModel.items.subList(0, 1)),
            args.prepayment,
            args.checkoutModel.items.fold(0f) { sum, supplier -> sum + supplier.items.fold(0f) { itemSum, cartItem -> itemSum + cartItem.total } }
        ) { position, isValid ->
            supplierPagerAdapter.notifyUpdate(position, isValid)
        }
    }

    private val eventUtil by inject<EventUtil>()

    override fun getLayout() = R.layout.fragment_checkout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d("LOG_TAG", "CheckoutB2CFragment, onCreate: args.checkoutModel " + args.checkoutModel)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ImageView>(com.brisavel.R.id.iv_delivery_back).setOnClickListener {
            findNavController().popBackStack()
        }
        // The supplier pager is hidden, but its adapter and listener stay attached. The 30dp side
        // padding with clipToPadding off lets neighbouring pages show at the edges, with 5dp
        // between pages.
        val suppliersViewPager = requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_list).apply {
            visibility = View.GONE
            adapter = supplierPagerAdapter
            clipToPadding = false
            setPadding(
                UiUtil.dipToPx(requireContext(), 30f).toInt(),
                0,
                UiUtil.dipToPx(requireContext(), 30f).toInt(),
                0
            )
            pageMargin = UiUtil.dipToPx(requireContext(), 5f).toInt()
        }
        suppliersViewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                // Do nothing.
            }

            override fun onPageSelected(position: Int) {
                // Update supplier delivery select view pager.
                if (position != requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_delivery).currentItem) {
                    requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_delivery).currentItem = position
                }
            }

            override fun onPageScrollStateChanged(state: Int) {
                // Do nothing.
            }
        })
        requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_delivery).apply {
            // Keeps every supplier's delivery page alive until it is read and validated.
            offscreenPageLimit = supplierDeliveryAdapter.count
            adapter = supplierDeliveryAdapter
        }
        requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_delivery).apply {
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    // Do nothing.
                }

                override fun onPageSelected(position: Int) {
                    // Update supplier list select view pager.
                    if (position != requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_list).currentItem) {
                        requireView().findViewById<ViewPager>(com.brisavel.R.id.vp_suppliers_list).currentItem = position
                    }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    // Do nothing.
                }
            })
        }
        // The button first shows the item total with no delivery. updatePrice later replaces this
        // text once delivery price or express LiveData emits.
        val orderTotalWithDiscount = getOrderTotalWithDiscount()
        requireView().findViewById<Button>(com.brisavel.R.id.button_create_order).text = String.format(
            getString(R.string.button_total),
            orderTotalWithDiscount
        )
        requireView().findViewById<Button>(com.brisavel.R.id.button_create_order).setOnClickListener {
            try {
                val isValidDelivery = supplierDeliveryAdapter.isValid()
                // The branch only runs when isValid() returns a non-zero value. A zero result
                // leaves the click without effect.
                if (isValidDelivery == -1 || isValidDelivery != 0) {
                    // The same delivery is applied to every supplier of the order.
                    val delivery = supplierDeliveryAdapter.getSupplierDeliveryModel().items.first().delivery
                    val supplierDeliveryModel = SupplierDeliveryModel(
                        args.checkoutModel.items
                            .map {
                                it.supplier
                            }
                            .map {
                                SupplierDeliveryItemModel(
                                    it,
                                    delivery
                                )
                            }
                    )
                    checkoutViewModel.submitOrderButch(
                        args.prepayment,
                        args.checkoutModel,
                        supplierDeliveryModel,
                        orderTotalWithDiscount,
                        args.sub
                    )
                }
            } catch (e: Exception) {
                // Any exception from validation, delivery lookup or submission goes to Crashlytics
                // with its full stack trace, and is also shown to the user as a toast.
                crashlytics.log("SubmitOrderButch b2c error stackTrace: ${e.stackTraceToString()}")
                e.printStackTrace()
                showToast(getString(R.string.error_checkout))
            }
        }
        observeModel()
        // _valueToSum is the same item-total sum as getOrderTotalWithDiscount, so delivery cost is
        // not included in it.
        eventUtil.logEvent("fb_mobile_initiated_checkout", hashMapOf(
            "fb_content_id" to getProductIds(),
            "fb_currency" to "UAH",
            "_valueToSum" to args.checkoutModel.items.fold(0f) { sum, supplier ->
                sum + supplier.items.fold(0f) { itemSum, item ->
                    itemSum + item.total
                }
            }))
    }

    /**
     * Joins every product id across all suppliers. For ids 5 and 7 the builder holds "5; 7; ".
     * trim() turns that into "5; 7;", and dropping the trailing semicolon gives "5; 7". With no
     * items the result is an empty string.
     */
    private fun getProductIds(): String {
        val builder = StringBuilder()
        args.checkoutModel.items.forEach { supplier ->
            supplier.items.forEach { item ->
                builder.append(item.productId).append("; ")
            }
        }
        var result = builder.toString().trim()
        if (result.endsWith(";")) {
            result = result.substring(0, result.length - 1)
        }
        return result
    }

    private fun observeModel() {
        checkoutViewModel.progress.observe(viewLifecycleOwner) {
            showProgressBar(it)
        }
        checkoutViewModel.orderSubmittedB2C.observe(viewLifecycleOwner) { orders ->
            val orderAmount = orders.sumByDouble { order -> order.amount.toDouble() }
            findNavController().navigate(
                CheckoutB2CFragmentDirections.actionCheckoutB2CFragmentToPaymentFragment(
                    orderAmount.toFloat(),
                    orders.first().orderGroupId,
                    args.checkoutModel.items.joinToString(", ") { it.supplier.name },
                    getProductIds()
                )
            )
        }
        // Both the delivery-price and express LiveData lead to the same recomputation, so either
        // change re-prices the button.
        checkoutViewModel.deliveryPrice.observe(viewLifecycleOwner) {
            updatePrice()
        }
        contactsModel.expressLiveData.observe(viewLifecycleOwner) {
            updatePrice()
        }
    }

    /**
     * Adds up every cart item's total over all suppliers. The method subtracts nothing itself, so
     * any discount must already be inside each item's total.
     */
    private fun getOrderTotalWithDiscount(): Float {
        return args.checkoutModel.items.fold(0f) { sum, supplier ->
            sum + supplier.items.fold(0f) { itemSum, cartItem ->
                itemSum + cartItem.total
            }
        }
    }

    /**
     * Delivery is 0 until a delivery price has arrived. With express on, the express price is used
     * (0 if it is null), and the free-shipping limit is ignored. Otherwise the regular price is
     * charged only below freeShippingUpperLimit. Example: with a limit of 1000 and a price of 60,
     * a total of 900 shows 960 and a total of 1200 shows 1200.
     */
    private fun updatePrice() {
        val deliveryPrice = checkoutViewModel.deliveryPrice.value

        val orderTotalWithDiscount = getOrderTotalWithDiscount()
        var delivery = 0f
        deliveryPrice?.let {
            val isExpress = contactsModel.expressLiveData.value ?: false
            if (isExpress) {
                delivery = deliveryPrice.deliveryExpressPrice ?: 0f
            } else if (orderTotalWithDiscount < it.freeShippingUpperLimit) {
                delivery = deliveryPrice.deliveryPrice
            }
        }
        requireView().findViewById<Button>(com.brisavel.R.id.button_create_order).text = String.format(
            getString(R.string.button_total),
            orderTotalWithDiscount + delivery
        )
    }

    override fun onDestroyView() {
        // This runs each time the fragment's view is destroyed, for example on back navigation, so
        // the contacts entered on this screen are passed to the view model to be saved.
        checkoutViewModel.saveUserContacts(contactsModel.contacts.values.toList())
        super.onDestroyView()
    }
}
