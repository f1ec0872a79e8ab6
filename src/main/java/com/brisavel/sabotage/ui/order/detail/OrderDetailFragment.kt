/*
 * Shows one past order: the profile kind picks which loads the view model starts, and its LiveData
 * results fill the header through initOrder and the product rows through the adapter. The repeat
 * flow runs in steps: the button calls getCartItems, the cartItemsCount observer either repeats at
 * once or opens a dialog, and the dialog's answer comes back through the fragment result listener.
 * Opening a product is also split: productClicked stores the pending action and shared-element
 * extras, and the productDetails observer navigates with them and then clears them. Favorite
 * toggles go straight to the view model.
 */
package com.brisavel.sabotage.ui.order.detail

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.order.DeliveryType
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.ext.toDateMonthFullNumber
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.order.adapter.OrderSupplierAdapter
import com.brisavel.sabotage.ui.order.repeatdialogs.DialogFragmentNoProductInfo
import com.brisavel.sabotage.ui.order.repeatdialogs.DialogFragmentRepeatInfo
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.TimeUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.extension.visible
import org.koin.androidx.viewmodel.ext.android.viewModel

class OrderDetailFragment : BaseFragment() {
    /**
     * Carries both orderId and orderGroupId; which one is used depends on whether the profile is
     * B2B.
     */
    private val args by navArgs<OrderDetailFragmentArgs>()
    private val model: OrderDetailViewModel by viewModel()

    /**
     * Built in onCreate rather than onViewCreated, so one adapter outlives view recreation and is
     * only reattached to each new RecyclerView.
     */
    private lateinit var productsAdapter: OrderDetailRecyclerAdapter

    /**
     * Set together by productClicked and consumed and reset by navigateToProductDetails; both must
     * be non-null for navigation to happen.
     */
    private var transactionExtras: FragmentNavigator.Extras? = null
    private var transactionAction: OrderDetailFragmentDirections.ActionOrderDetailFragmentToProductDetailsFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rows report taps and favorite toggles back through these function references.
        productsAdapter = OrderDetailRecyclerAdapter(::productClicked, ::addToFavorite, ::removeFromFavorite)
        // The fragment-ktx setFragmentResultListener registers on parentFragmentManager, the same
        // manager the repeat dialog is shown on, so the dialog's result reaches this listener.
        setFragmentResultListener("KEY_ORDER_DETAIL_FRAGMENT_REQUEST") { requestKey, bundle ->
            if (requestKey == "KEY_ORDER_DETAIL_FRAGMENT_REQUEST") {
                // Value 1 repeats by adding to the current cart; 2, any other value, or a missing
                // key (read as 0) repeats after clearing the cart.
                when (bundle.getInt("KEY_ORDER_DETAIL_FRAGMENT_REQUEST_VALUE", 0)) {
                    1 -> {
                        model.repeatOrderWithAdd()
                    }
                    2 -> {
                        model.repeatOrderWithClean()
                    }
                    else -> {
                        model.repeatOrderWithClean()
                    }
                }
            }
        }
    }

    override fun getLayout(): Int = R.layout.fragment_order_detail

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.b_back)
            .setOnClickListener { findNavController().popBackStack() }

        requireView().findViewById<RecyclerView>(R.id.rv_detail_products).setHasFixedSize(true)
        requireView().findViewById<RecyclerView>(R.id.rv_detail_products).adapter = productsAdapter

        // B2B orders are loaded by orderId, others by orderGroupId; each branch starts two loads,
        // one for the order header and one for its item lines.
        if (model.isB2BProfile()) {
            model.getOrderById(args.orderId)
            model.getOrderDetails(args.orderId)
        } else {
            model.getOrderB2cByGroupId(args.orderGroupId)
            model.getOrderB2cDetails(args.orderGroupId)
        }

        // Observers are attached after the loads start; LiveData still hands each new observer its
        // latest value once the view lifecycle is active, so an early result is not lost.
        observeModel()
    }

    private fun observeModel() {
        model.order.observe(viewLifecycleOwner) { order ->
            initOrder(order)
        }
        // The repeat button is only ever made visible here, never hidden, so it stays in its
        // layout state when no line has visibleB2c set.
        model.orderDetail.observe(viewLifecycleOwner) { orderDetail ->
            val list = orderDetail.firstOrNull { it.visibleB2c } != null

            if (list) {
                requireView().findViewById<Button>(R.id.button_order_repeat).visible()
            }

            // Only visibleB2c lines are listed; with three lines of which one is hidden, two rows
            // show and the button is visible.
            productsAdapter.items = orderDetail.filter { it.visibleB2c }
        }
        model.productDetails.observe(viewLifecycleOwner) { productDetails ->
            navigateToProductDetails(productDetails)
        }
        // A count above zero asks the user whether to add to or replace the cart; zero or less
        // repeats straight into a cleared cart with no dialog.
        model.cartItemsCount.observe(viewLifecycleOwner) { cartItemsCount ->
            if (cartItemsCount > 0) {
                showRepeatDialog()
            } else {
                model.repeatOrderWithClean()
            }
        }
        model.openCartLiveData.observe(viewLifecycleOwner) {
            navigateToCart()
        }
        model.errorNotEnoughStocksLiveData.observe(viewLifecycleOwner) {
            showNoProductDialog()
        }
    }

    /**
     * The cart screen differs by profile, matching the split used for loading the order.
     */
    private fun navigateToCart() {
        val directions = if (model.isB2BProfile()) {
            OrderDetailFragmentDirections.actionOrderDetailFragmentToCartFragment()
        } else {
            OrderDetailFragmentDirections.actionOrderDetailFragmentToCartB2CFragment()
        }
        findNavController().navigate(directions)
    }

    private fun showRepeatDialog() {
        DialogFragmentRepeatInfo.newInstance()
            .show(parentFragmentManager, DialogFragmentRepeatInfo::class.simpleName)
    }

    private fun showNoProductDialog() {
        DialogFragmentNoProductInfo.newInstance()
            .show(parentFragmentManager, DialogFragmentNoProductInfo::class.simpleName)
    }

    private fun initOrder(order: OrderEntity) {
        // Case-insensitive: "CANCELLED" and "creditcontrol" also hide the timeline. Offline orders
        // hide it again below whatever this branch chose.
        if (order.status.equals("cancelled", true) || order.status.equals("CreditControl", true)) {
            requireView().findViewById<ConstraintLayout>(R.id.cl_timeline).gone()
        } else {
            requireView().findViewById<ConstraintLayout>(R.id.cl_timeline).visible()
        }

        // Offline orders get no supplier list, timeline or delivery sum, and a fixed status string
        // in place of the mapped one.
        if (order.isOfflineOrder) {
            requireView().findViewById<TextView>(R.id.tv_suppliers_label).gone()
            requireView().findViewById<RecyclerView>(R.id.rv_suppliers).gone()
            requireView().findViewById<ConstraintLayout>(R.id.cl_timeline).gone()
            requireView().findViewById<ImageView>(R.id.iv_delivery_sum).gone()
            requireView().findViewById<TextView>(R.id.text_delivery_sum).gone()
            requireView().findViewById<TextView>(R.id.text_order_status).text = getString(R.string.text_sbtg_garage)
        } else {
            // All five progress images are hidden before one is shown, so a second call with a new
            // status leaves only the new image visible.
            requireView().findViewById<ImageView>(R.id.image_bottles_0).gone()
            requireView().findViewById<ImageView>(R.id.image_bottles_25).gone()
            requireView().findViewById<ImageView>(R.id.image_bottles_50).gone()
            requireView().findViewById<ImageView>(R.id.image_bottles_75).gone()
            requireView().findViewById<ImageView>(R.id.image_bottles_100).gone()

            // Both sides are lowercased, so matching ignores case: "ReadyToDispatch" becomes
            // "readytodispatch" and picks the 75 image. Statuses not listed, such as cancelled or
            // unpaid, fall back to the 0 image.
            val imageView: ImageView = when (order.status.toLowerCase()) {
                "new".toLowerCase() -> requireView().findViewById(R.id.image_bottles_0)
                "waitingForProcessing".toLowerCase() -> requireView().findViewById(R.id.image_bottles_25)
                "processing".toLowerCase() -> requireView().findViewById(R.id.image_bottles_50)
                "clarificationNeeded".toLowerCase() -> requireView().findViewById(R.id.image_bottles_50)
                "readyToDispatch".toLowerCase() -> requireView().findViewById(R.id.image_bottles_75)
                "onItsWay".toLowerCase() -> requireView().findViewById(R.id.image_bottles_75)
                "done".toLowerCase() -> requireView().findViewById(R.id.image_bottles_100)
                else -> requireView().findViewById(R.id.image_bottles_0)
            }
            imageView.visible()

            // Same case-insensitive matching as above, with its own fallback to the unknown-status
            // string; if the fragment has no context the status text becomes null.
            val statusText = context?.getString(
                when (order.status.toLowerCase()) {
                    "new".toLowerCase() -> R.string.text_order_status_new
                    "waitingForProcessing".toLowerCase() -> R.string.text_order_status_waiting_for_processing
                    "processing".toLowerCase() -> R.string.text_order_status_processing
                    "clarificationNeeded".toLowerCase() -> R.string.text_order_status_clarification_needed
                    "readyToDispatch".toLowerCase() -> R.string.text_order_status_ready_to_dispatch
                    "cancelled".toLowerCase() -> R.string.text_order_status_cancelled
                    "onItsWay".toLowerCase() -> R.string.text_order_status_on_its_way
                    "done".toLowerCase() -> R.string.text_order_status_done
                    "Unpaid".toLowerCase() -> R.string.text_order_status_unpaid
                    "CreditControl".toLowerCase() -> R.string.text_order_status_locked
                    else -> R.string.text_order_status_unknown
                }
            )

            requireView().findViewById<TextView>(R.id.text_order_status).text = statusText

            // A new supplier adapter is created on every call, so suppliers from an earlier order
            // value are replaced, not merged.
            val supplierAdapter = OrderSupplierAdapter().apply {
                items = order.suppliers
            }
            // Disabled so this inner list scrolls with the page instead of on its own.
            requireView().findViewById<RecyclerView>(R.id.rv_suppliers).isNestedScrollingEnabled = false
            requireView().findViewById<RecyclerView>(R.id.rv_suppliers).adapter = supplierAdapter
        }

        // B2B shows number or an empty string; other profiles use number when it is non-empty,
        // else orderGroupId, so number "" with group id "G1" shows "G1".
        requireView().findViewById<TextView>(R.id.text_order_number).text =
            context?.getString(R.string.text_order_number)?.format(if (model.isB2BProfile()) order.number ?: "" else if (order.number?.isNotEmpty() == true) order.number else order.orderGroupId ?: "")

        if (model.isB2BProfile()) {
            requireView().findViewById<TextView>(R.id.tv_order_sommelier).text =
                context
                    ?.getString(R.string.text_order_sommelier)
                    ?.format(order.creatorName.capitalize())
        } else {
            requireView().findViewById<TextView>(R.id.tv_order_sommelier).visibility = View.GONE
        }

        // Set for every profile; for non-B2B the view keeps the GONE visibility from the branch
        // above, so the text is not shown.
        requireView().findViewById<TextView>(R.id.tv_order_sommelier).text =
            context
                ?.getString(R.string.text_order_sommelier)
                ?.format(order.creatorName.capitalize())

        // B2B shows amount labelled as pre- or postpayment by the prepayment flag; non-B2B offline
        // orders show total as postpayment; the rest show total with the plain sum label.
        if (model.isB2BProfile()) {
            requireView().findViewById<TextView>(R.id.text_payment).text =
                String.format(
                    getString(
                        if (order.prepayment) R.string.text_prepayment else R.string.text_postpayment
                    ),
                    StringUtil.formatPrice(order.amount)
                )
        } else if (order.isOfflineOrder) {
            requireView().findViewById<TextView>(R.id.text_payment).text =
                String.format(
                    getString(R.string.text_postpayment),
                    StringUtil.formatPrice(order.total)
                )
        } else {
            requireView().findViewById<TextView>(R.id.text_payment).text =
                String.format(
                    getString(R.string.text_sum),
                    StringUtil.formatPrice(order.total)
                )
        }

        // Schedule rows show only for Kyiv delivery and pickup; other delivery types leave them
        // hidden.
        requireView().findViewById<Group>(R.id.group_schedule).setVisibility(
            order.deliveryType == DeliveryType.KYIV_DELIVERY || order.deliveryType == DeliveryType.PICKUP
        )

        // Offline orders show the raw delivery text and the creation time as schedule; online
        // orders show receiving time and a delivery-type label.
        if (order.isOfflineOrder) {
            requireView().findViewById<TextView>(R.id.text_location).text = order.displayableDelivery
            requireView().findViewById<TextView>(R.id.text_schedule).text =
                TimeUtil.getFormattedDateTime(order.created)
        } else {
            // With no receivingTime the schedule text is left as it was, not cleared.
            order.receivingTime?.let { receivingTime ->
                requireView().findViewById<TextView>(R.id.text_schedule).text =
                    context?.getString(R.string.text_schedule)
                        ?.format(receivingTime.date.toDateMonthFullNumber(), receivingTime.from, receivingTime.to)
            }
            requireView().findViewById<TextView>(R.id.text_location).text =
                context?.getString(R.string.text_delivery)
                    ?.format(
                        context?.getString(when (order.deliveryType) {
                            DeliveryType.KYIV_DELIVERY -> R.string.text_kyiv_delivery
                            DeliveryType.UKRAINE_DELIVERY -> R.string.text_ukraine_delivery
                            DeliveryType.NP_DELIVERY,
                            DeliveryType.NP_DEPT -> R.string.text_np_delivery
                            DeliveryType.PICKUP -> R.string.text_pickup
                        }),
                        order.displayableDelivery
                    )
        }

        // The delivery sum is hidden for B2B; other profiles show it (offline ones already hid it
        // above, so only the text is set).
        if (model.isB2BProfile()) {
            requireView().findViewById<ImageView>(R.id.iv_delivery_sum).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.text_delivery_sum).visibility = View.GONE
        } else {
            // A missing deliveryInfo or a null price both show 0.0.
            val price = if (order.deliveryInfo?.price != null) order.deliveryInfo?.price else 0.0
            requireView().findViewById<TextView>(R.id.text_delivery_sum).text =
                context?.getString(R.string.text_delivery_sum)?.format(price)
        }

        // For unpaid non-B2B orders the repeat button becomes a pay button, replacing both its
        // label and its click action.
        if (order.status.equals("Unpaid", true) && !model.isB2BProfile()) {
            requireView().findViewById<Button>(R.id.button_order_repeat)
                .apply {
                    text = getString(R.string.action_pay)
                    setOnClickListener {
                        // Payment receives total as a Float, the group id, supplier names joined
                        // by ", " and the item ids from getProductIds.
                        findNavController().navigate(
                            resId = R.id.paymentFragment,
                            args = bundleOf(
                                "amount" to order.total.toFloat(),
                                "groupOrderId" to order.orderGroupId,
                                "suppliers" to order.suppliers
                                    .map {
                                        it?.name
                                    }
                                    .joinToString(", "),
                                "productIds" to getProductIds()
                            )
                        )
                    }
                }
        } else {
            // Otherwise a click starts the repeat flow, which continues in the cartItemsCount
            // observer.
            requireView().findViewById<Button>(R.id.button_order_repeat)
                .setOnClickListener { model.getCartItems() }
        }
    }

    /**
     * Joins itemId of every detail line, hidden ones included, with "; ", then trim drops the
     * final space and the check drops the final ";": ids 5 and 7 give "5; 7; ", then "5; 7;", then
     * "5; 7". With no loaded lines it returns "".
     */
    private fun getProductIds(): String {
        val builder = StringBuilder()

        model.orderDetail.value?.forEach {
            builder.append(it.itemId)
            builder.append("; ")
        }

        val str = builder.toString().trim()
        return if (str.endsWith(";")) {
            str.substring(0, str.length - 1)
        } else  {
            str
        }
    }

    /**
     * Only records where to go; navigation waits until the view model publishes the product
     * details.
     */
    fun productClicked(productId: String, imageUrl: String, view: ImageView) {
        // The tapped image is paired with imageUrl as its shared-element transition name.
        val myExtras = FragmentNavigatorExtras(view to imageUrl)
        transactionExtras = myExtras

        val action = OrderDetailFragmentDirections.actionOrderDetailFragmentToProductDetailsFragment(
            DeepLinkParams(null)
        )
        action.imageUri = imageUrl
        action.orderId = args.orderId
        transactionAction = action

        // An orderId of 0 is passed as null, so the product is loaded without an order.
        model.getProductDetails(productId,
            if (args.orderId != 0) args.orderId else null)
    }

    private fun navigateToProductDetails(productDetails: ProductDetailsResponse) {
        // Copied to locals so the null checks also let the compiler treat the values as non-null.
        val extras = transactionExtras
        val action = transactionAction
        if (extras != null && action != null) {
            // apply changes the stored action itself, not a copy, before it is used.
            val copyAction = action.apply { this.productDetails = productDetails }
            findNavController().navigate(copyAction, extras)
        }
        // Cleared in every case, so a productDetails value replayed when the view is rebuilt, with
        // no new tap, does not navigate again.
        this.transactionExtras = null
        this.transactionAction = null
    }

    /**
     * Delegated to the view model; the adapter calls this through the reference passed in
     * onCreate.
     */
    fun addToFavorite(product: OrderDetailEntity) {
        model.addToFavorite(product)
    }

    /**
     * Delegated to the view model like addToFavorite.
     */
    fun removeFromFavorite(product: OrderDetailEntity) {
        model.removeFromFavorite(product)
    }
}
