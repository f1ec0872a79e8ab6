/*
 * Shows the shopping cart with its items grouped by supplier. A pager of supplier cards picks
 * which supplier's items the recycler list shows, and the payment-type tabs reload the cart from
 * the view model as postpaid or prepaid. Each emission of the cartItems LiveData rebuilds the
 * pager, restores the previously shown supplier and refreshes the list, buy label and visibility.
 * The buy button checks for an active company and the supplier minimum-order rules, then opens
 * checkout with the items grouped per supplier. A product tap stores a pending navigation action
 * and shared-element extras before requesting details, and the productDetails observer finishes
 * that navigation.
 */
package com.brisavel.sabotage.ui.cart

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.facebook.shimmer.ShimmerFrameLayout
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.customer.CustomerServiceResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.model.CheckoutItemModel
import com.brisavel.sabotage.model.CheckoutModel
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.SuppliersPagerAdapter
import com.brisavel.sabotage.ui.cart.dialog.CustomerServiceErrorDialog
import com.brisavel.sabotage.ui.cart.dialog.DialogFragmentNoCompany
import com.brisavel.sabotage.ui.checkout.CheckoutFragmentArgs
import com.brisavel.sabotage.ui.company.detail.CompanyDetailFragmentArgs
import com.brisavel.sabotage.utils.ConnectionLiveData
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.UiUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.navigation.navigateAnim
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_cart.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class CartFragment : BaseFragment() {

    companion object {
        /**
         * Tab positions in tl_cart_payment_type; checkout treats any selected position other than
         * TAB_POSTPAID_INDEX as prepaid.
         */
        const val TAB_POSTPAID_INDEX = 0
        const val TAB_PREPAID_INDEX = 1
    }

    private val model: CartViewModel by viewModel()
    /**
     * Supplier whose items the list currently shows; it is kept across cartItems emissions so a
     * reload returns the pager to the same supplier, matched by equality in list.contains.
     */
    private var currentSupplier: SupplierEntity? = null
    private lateinit var connectionLiveData: ConnectionLiveData
    private lateinit var cartAdapter: CartRecyclerAdapter
    /**
     * Kept as a fragment field, so it outlives the view and onViewCreated can reselect the
     * matching tab.
     */
    private var prepaid = false
    /**
     * Last known connectivity; it starts true, so only a connected emission that follows a
     * disconnected one reloads the cart.
     */
    private var connection = true
    /**
     * Pending navigation set by productClicked and consumed, then cleared, by
     * navigateToProductDetails once the details arrive.
     */
    private var transactionAction: CartFragmentDirections.ActionCartFragmentToProductDetailsFragment? =
        null
    private var transactionExtras: FragmentNavigator.Extras? = null

    override fun getLayout(): Int = R.layout.fragment_cart

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Created once per fragment instance rather than per view, with method references as the
        // adapter callbacks.
        cartAdapter =
            CartRecyclerAdapter(
                ::onCartItemCountChanged,
                ::calculatingPrice,
                ::addToFavorite,
                ::removeFromFavorite,
                ::productClicked
            )
        connectionLiveData = ConnectionLiveData(requireActivity().applicationContext)

        // When the dialog result carries KEY_REGISTER_COMPANY as true, the fragment opens the
        // company list screen.
        setFragmentResultListener("KEY_CART_FRAGMENT_REQUEST") { _, bundle ->
            if (bundle.getBoolean("KEY_REGISTER_COMPANY")) {
                findNavController()
                    .navigateAnim(
                        R.id.companyListFragment,
                        0,
                        CompanyDetailFragmentArgs.Builder("").build().toBundle()
                    )
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs before the tab listener is added further down, so restoring the tab here does not
        // trigger a reload.
        when (prepaid) {
            true -> tl_cart_payment_type.getTabAt(TAB_PREPAID_INDEX)!!.select()
            else -> tl_cart_payment_type.getTabAt(TAB_POSTPAID_INDEX)!!.select()
        }

        // Held until the first pre-draw below, so the shared element can animate once the list is
        // laid out.
        postponeEnterTransition()

        rv_cart_items.adapter = cartAdapter
        b_cart_buy.setOnClickListener {
            // Without an active company the dialog is shown and checkout is never built.
            if (!model.hasActiveCompany()) {
                showDialogFragmentNoCompany()
                return@setOnClickListener
            }

            val entities = mutableListOf<CheckoutItemModel>()
            // The non-null assertions assume the cart has been loaded and every product has a
            // supplier.
            val cartItems = model.cartItems.value!!
            // distinct relies on supplier equality and keeps first-appearance order, the same
            // order used for the pager pages.
            val suppliers = cartItems
                .map { it.productEntity.supplierEntity!! }
                .distinct()

            // Groups the cart items by supplierId, one CheckoutItemModel per supplier.
            suppliers.forEach { supplier ->
                entities.add(
                    CheckoutItemModel(
                        supplier = supplier,
                        items = cartItems.filter { it.supplierId == supplier.id }
                    )
                )
            }

            // With an empty cart the click stops after the toast, before the multi-supplier
            // branch, where maxOf over an empty supplier list would throw
            // NoSuchElementException.
            if (suppliers.isEmpty()) {
                showToast(R.string.error_http_403)
                return@setOnClickListener
            }

            // With a single supplier the amount minimum takes precedence, and the quantity minimum
            // is checked only when minOrderAmount is 0 or less. Example: minOrderAmount 50 with
            // item totals 20 and 25 gives 45, so the snackbar shows 50 and checkout stops.
            if (entities.size == 1) {
                val entity = entities[0]
                if (entity.supplier.minOrderAmount > 0) {
                    if (entity.items.map { it.total }.sum() < entity.supplier.minOrderAmount) {
                        val message = String.format(
                            getString(R.string.text_minimum_order_amount),
                            entity.supplier.minOrderAmount.toString()
                        )
                        showSnackbar(view, message, 0)
                        return@setOnClickListener
                    }
                } else if (entity.supplier.minOrderQuantity > 0) {
                    if (entity.items.map { it.count }
                            .sum() < entity.supplier.minOrderQuantity) {
                        val message = String.format(
                            getString(R.string.text_minimum_order_quantity),
                            entity.supplier.minOrderQuantity.toString()
                        )
                        showSnackbar(view, message, 0)
                        return@setOnClickListener
                    }
                }
            } else {
                // Several suppliers: the whole cart is checked against the strictest supplier minimums
                val cartItemCount = entities.map { it.items.map { it.count }.sum() }.sum()
                val cartItemTotal = entities.map { it.items.map { it.total }.sum() }.sum()

                val minOrderAmount = suppliers.maxOf { it.minOrderAmount }
                val minOrderQuantity = suppliers.maxOf { it.minOrderQuantity }

                // The click is blocked only when both the count and the total fall short. Example:
                // suppliers with (amount 100, qty 3) and (amount 40, qty 10) give 100 and 10, so a
                // cart of 5 items totalling 120 passes on the amount.
                if (cartItemCount < minOrderQuantity && cartItemTotal < minOrderAmount) {
                    val messageFormatter = getString(R.string.text_minimum_order_suppliers_general)
                    val message = String.format(
                        messageFormatter,
                        minOrderQuantity.toString(),
                        minOrderAmount.toString()
                    )
                    showSnackbar(view, message, 0)
                    return@setOnClickListener
                }
            }

            // The prepaid flag comes from the selected tab, and CheckoutModel wraps the
            // per-supplier groups built above.
            findNavController().navigateAnim(
                R.id.checkoutFragment,
                CheckoutFragmentArgs.Builder(
                    tl_cart_payment_type.selectedTabPosition != TAB_POSTPAID_INDEX,
                    CheckoutModel(entities)
                ).build().toBundle(),
            )
        }

        tl_cart_payment_type.addOnTabSelectedListener(object :
            TabLayout.BaseOnTabSelectedListener<TabLayout.Tab> {
            override fun onTabReselected(tab: TabLayout.Tab) {}

            override fun onTabUnselected(tab: TabLayout.Tab) {}

            override fun onTabSelected(tab: TabLayout.Tab) {
                // prepaid is true only when the tab's content description equals "prepaid", and
                // the cart is reloaded for that payment type.
                prepaid = tab.contentDescription == "prepaid"
                model.getCartItems(prepaid)
            }
        })

        tv_clear_cart.setOnClickListener {
            val cartItems = model.cartItems.value

            cartItems?.let { cart_items ->
                val suppliers = cart_items
                    .map { it.productEntity.supplierEntity!! }
                    .distinct()

                // The pager index maps onto this list because the pager adapter is built from the
                // same distinct-supplier order; only the shown supplier's items are cleared.
                val supplier = suppliers[vp_suppliers_list.currentItem]
                model.clearCartBySupplierId(supplier.id)
            }
        }

        iv_cart_back.setOnClickListener {
            findNavController().popBackStack()
        }

        // 18dp side padding with clipToPadding off lets neighbouring supplier cards peek in, and
        // the 5dp page margin separates them.
        vp_suppliers_list.clipToPadding = false
        vp_suppliers_list.setPadding(
            UiUtil.dipToPx(requireContext(), 18f).toInt(),
            0,
            UiUtil.dipToPx(requireContext(), 18f).toInt(),
            0
        )
        vp_suppliers_list.pageMargin = UiUtil.dipToPx(requireContext(), 5f).toInt()

        vp_suppliers_list.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                // Swiping to another supplier card swaps the list to that supplier's items.
                filterList(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }
        })

        observeModel()

        // Ends the postponement begun above once the view is about to draw.
        view.doOnPreDraw {
            startPostponedEnterTransition()
        }
    }

    private fun showDialogFragmentNoCompany() {
        val dialog = DialogFragmentNoCompany.newInstance()
        dialog.show(parentFragmentManager, DialogFragmentNoCompany::class.simpleName)
    }

    /**
     * Recomputes the distinct suppliers in pager order and stores the chosen one. The list is
     * filtered by supplier entity equality, whereas checkout groups by supplierId. With no loaded
     * cart nothing changes.
     */
    private fun filterList(position: Int) {
        val cartItems = model.cartItems.value

        cartItems?.let { cart_items ->
            val suppliers = cart_items
                .map { it.productEntity.supplierEntity!! }
                .distinct()

            val supplier = suppliers[position]
            currentSupplier = supplier

            val items = cart_items
                .filter { it.productEntity.supplierEntity == supplier }

            cartAdapter.items = items
        }
    }

    /**
     * Observers are tied to viewLifecycleOwner, so they are removed when the view is destroyed and
     * added again on recreation.
     */
    private fun observeModel() = with(model) {
        errorMessage.observe(viewLifecycleOwner) {
            // A null message falls back to the default error text.
            showToast(it ?: getString(R.string.error_default))
        }

        progress.observe(viewLifecycleOwner) {
            // The label points at the progress view, since a bare progress inside with(model)
            // would resolve to the model's LiveData.
            this@CartFragment.progress.isVisible = it
        }

        shimmer.observe(viewLifecycleOwner) {
            if (it) {
                sfl_cart.visible()
            } else {
                sfl_cart.gone()
            }
        }

        cartItems.observe(viewLifecycleOwner) { cart_items ->
            if (cart_items.isEmpty()) {
                cartAdapter.items = emptyList()
                tv_clear_cart.gone()
                tv_cart_empty.visible()
                return@observe
            }

            val suppliers = mutableListOf<CheckoutItemModel>()

            val items = cart_items

            val list = items
                .map { it.productEntity.supplierEntity!! }
                .distinct()

            // The supplier pager is shown only when the cart spans two or more suppliers.
            vp_suppliers_list.setVisibility(list.size >= 2)
            // isValid is computed over the whole cart and all suppliers, so every supplier card
            // gets the same flag.
            list.forEach { supplier ->
                suppliers.add(
                    CheckoutItemModel(
                        supplier = supplier,
                        items = items.filter { it.supplierId == supplier.id },
                        isValid = isValid(list, cart_items)
                    )
                )
            }
            // A fresh adapter on every emission resets the pager, which is why the position is
            // restored right after.
            vp_suppliers_list.adapter = SuppliersPagerAdapter(childFragmentManager, suppliers)

            // filterList is called directly so the list refreshes without depending on a
            // page-change event; otherwise the first supplier is used, which exists because the
            // cart is non-empty here.
            if (list.contains(currentSupplier)) {
                val index = list.indexOf(currentSupplier)
                vp_suppliers_list.currentItem = index
                filterList(index)
            } else {
                currentSupplier = list.first()
                filterList(0)
            }

            val suppliersList = items.map { it.productEntity.supplierEntity }

            // items is non-empty at this point, so the tabs and list are shown and the empty text
            // is hidden.
            val empty = items.isEmpty()

            tl_cart_payment_type.isVisible = !empty
            rv_cart_items.isVisible = !empty
            setBuyButtonVisibility()
            tv_cart_empty.isVisible = empty

            // The label totals every supplier's items, not only the shown page. Example: suppliers
            // at 30 and 45 show the formatted value 75.
            val itemsTotalPrice = items.map { it.total }.sum()
            b_cart_buy.text =
                getString(R.string.cart_buy, StringUtil.formatPrice(itemsTotalPrice))
            b_cart_buy.isEnabled = true
        }

        progress.observe(viewLifecycleOwner) {
            this@CartFragment.progress.isVisible = it
        }

        customerServiceError.observe(viewLifecycleOwner) {
            // The status line is shown while an error is set. Its click listener reads the error
            // at click time, so the dialog shows the latest value.
            tv_catalog_status.setVisibility(it != null)

            setBuyButtonVisibility()

            tv_catalog_status.setOnClickListener {
                customerServiceError.value?.let {
                    showCustomerServiceErrorDialog(it)
                }
            }
        }

        // The adapter reports price recalculation through calculatingPrice. When it ends, the
        // button is enabled again only if the connection state is known and true.
        calculatingPrice.observe(viewLifecycleOwner) {
            if (it) {
                b_cart_buy.isEnabled = false
            } else {
                connectionLiveData.value?.let { state ->
                    if (state) {
                        b_cart_buy.isEnabled = true
                    }
                }
            }
        }

        productDetails.observe(viewLifecycleOwner) { productDetails ->
            navigateToProductDetails(productDetails)
        }

        connectionLiveData.observe(viewLifecycleOwner) { connected ->
            if (connected) {
                // Reload the cart once the connection comes back
                if (!connection) {
                    model.getCartItems()
                    connection = true
                }
            } else {
                b_cart_buy.isEnabled = false
                connection = false
            }
        }
    }

    /**
     * Navigates only when both pending action and extras exist, then clears them, so a later
     * emission of product details does not navigate again.
     */
    private fun navigateToProductDetails(productDetails: ProductDetailsResponse) {
        transactionExtras?.let { transactionExtras ->
            transactionAction?.let { transactionAction ->
                with(transactionAction) {
                    setProductDetails(productDetails)
                }
                findNavController().navigate(transactionAction, transactionExtras)
            }
        }
        transactionExtras = null
        transactionAction = null
    }

    private fun showCustomerServiceErrorDialog(customerServiceResponse: CustomerServiceResponse) {
        val dialog = CustomerServiceErrorDialog.newInstance(customerServiceResponse)
        dialog.show(childFragmentManager, CustomerServiceErrorDialog::class.simpleName)
    }

    /**
     * Passes when the total item count reaches the largest supplier quantity minimum or the total
     * reaches the largest amount minimum. Example: quantity minimums 2 and 6 give 6; a count of 4
     * with a total of 80 against a largest amount minimum of 50 returns true.
     */
    fun isValid(suppliers: List<SupplierEntity>, items: List<CartItemEntity>): Boolean {
        val sum = items.sumOf { it.count }
        val total = items.map { it.total }.sum()

        val minAmount = suppliers.maxOf { it.minOrderAmount }
        val minQuantity = suppliers.maxOf { it.minOrderQuantity }

        return sum >= minQuantity || !(total < minAmount)
    }

    /**
     * The buy button is visible only when the cart is loaded and non-empty.
     */
    private fun setBuyButtonVisibility() {
        val cartItems = model.cartItems.value

        cartItems?.let { cart_items ->
            if (cart_items.isNotEmpty()) {
                b_cart_buy.visible()
            } else {
                b_cart_buy.gone()
            }
        } ?: run {
            b_cart_buy.gone()
        }
    }

    /**
     * Adapter callback forwarded so the view model's calculatingPrice LiveData drives the buy
     * button state.
     */
    private fun calculatingPrice(calculating: Boolean) {
        model.setCalculatingPrice(calculating)
    }

    private fun addToFavorite(item: ProductDetailsResponse) {
        model.addToFavorite(item.id)
    }

    private fun removeFromFavorite(item: ProductDetailsResponse) {
        model.removeFromFavorite(item)
    }

    /**
     * The shared-element name is the image URI, or the product id when there is none, and the same
     * string goes into setImageUri so the destination can match the transition. The details
     * request completes the navigation through the productDetails observer.
     */
    private fun productClicked(productId: String, productImage: String?, imageView: ImageView) {
        transactionExtras = FragmentNavigatorExtras(
            imageView to (productImage ?: productId)
        )

        transactionAction = CartFragmentDirections.actionCartFragmentToProductDetailsFragment(
            DeepLinkParams(
                null
            )
        ).apply {
            setImageUri(productImage ?: productId)
        }

        model.getProductDetails(productId)
    }

    /**
     * Adapter callback passing a changed item count on to the view model.
     */
    private fun onCartItemCountChanged(cartItem: CartItemEntity) {
        model.cartItemCountChanged(cartItem)
    }
}
