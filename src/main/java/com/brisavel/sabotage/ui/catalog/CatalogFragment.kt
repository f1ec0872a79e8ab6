/*
 * Runs the product catalog screen: a grid of products from CatalogViewModel, with search, filter,
 * sort, favorites, cart, discount banners and compilation actions. onCreate builds the adapter,
 * whose callbacks send item taps back into this fragment. onViewCreated wires the toolbar clicks
 * and calls observeModel, which ties badges, banners and navigation to LiveData from three view
 * models. Opening a product takes two steps: productClicked stores the shared-element extras and
 * action, and the productDetails observer navigates and clears them. Adding to a compilation also
 * takes two steps: onAddToCompilationSelected stores the product id, and onSelectedCompilation
 * uses it.
 */
package com.brisavel.sabotage.ui.catalog

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.customer.CustomerServiceResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.model.CheckoutModel
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.brand.BrandDialogFragment
import com.brisavel.sabotage.ui.cart.dialog.CustomerServiceErrorDialog
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.catalog.model.Favorite
import com.brisavel.sabotage.ui.catalog.search.ProductSearchDialogFragment
import com.brisavel.sabotage.ui.compilation.bottom.CompilationProductMenuBottomDialog
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.ui.filter.FilterDialogFragment
import com.brisavel.sabotage.ui.order.detail.OrderDetailFragmentArgs
import com.brisavel.sabotage.ui.profile.ProfileFragmentArgs
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.LoadMoreScrollListener
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.navigation.navigateAnim
import com.google.android.material.snackbar.Snackbar
import com.joanfuentes.hintcase.HintCase
import com.joanfuentes.hintcaseassets.hintcontentholders.ByLayoutHintContentHolder
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapes.CircularShape
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import kotlinx.android.synthetic.main.fragment_catalog.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Receives callbacks from the long-press bottom menu, from the compilation picker and from
 * LoadMoreScrollListener. The scrolling callback is a no-op here.
 */
class CatalogFragment :
    BaseFragment(),
    CompilationProductMenuBottomDialog.CompilationProductMenuListener,
    SelectCompilationDialogFragment.CompilationSelectListener,
    LoadMoreScrollListener.ScrollingDown {
    override fun getLayout() = R.layout.fragment_catalog

    private val model: CatalogViewModel by viewModel()
    private val compilationModel: SelectCompilationSharedViewModel by viewModel()
    private val sharedModel: CatalogSharedViewModel by activityViewModels()

    private lateinit var productsAdapter: CatalogRecyclerAdapter

    /**
     * Set together by productClicked and read by navigateToProductDetails once the details arrive.
     * Both are reset to null after each attempt, so one click leads to at most one navigation.
     */
    private var transactionExtras: FragmentNavigator.Extras? = null
    private var transactionAction: CatalogFragmentDirections.ActionCatalogFragmentToProductDetailsFragment? = null

    private var currentCompilationId = 0
    /**
     * Product chosen in the long-press menu, kept until the user picks a compilation. While it is
     * null, onSelectedCompilation does nothing.
     */
    private var currentProductId: String? = null

    /**
     * Created without an explicit looper, so it posts to the looper of the thread that constructs
     * the fragment. onDestroyView removes its pending callbacks so a delayed tip cannot reach a
     * destroyed view.
     */
    private val tipHandler = Handler()

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the fragment reaches the started state.
     */
    private val notificationPermissionLauncher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        if (!isGranted) {
            // When a denied permission also reports no rationale, Android will not show the prompt
            // again, so the only way left is the app's settings page. When a rationale is allowed,
            // a short snackbar is enough.
            if (!shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                AlertDialog.Builder(requireActivity())
                    .setTitle(getString(R.string.title_missing_permission))
                    .setMessage(getString(R.string.message_notification_not_granted))
                    .setNegativeButton(getString(R.string.action_cancel), null)
                    .setPositiveButton(getString(R.string.action_ok)) { _, _ ->
                        // Open the app's system settings page so the user can grant the permission
                        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                        intent.data = Uri.fromParts("package", requireContext().packageName, null)
                        startActivity(intent)
                    }
                    .show()
            } else {
                Snackbar.make(
                    root,
                    getString(R.string.message_notification_not_granted),
                    Snackbar.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // Redirects only when the model's isFirstLaunch flag is false. navigateToONBoarding also
        // checks the current destination before navigating.
        if (!model.isFirstLaunch) {
            navigateToONBoarding()
        }
        // Built once per fragment instance in onCreate, so it outlives view recreation. It is
        // detached from the RecyclerView in onDestroyView.
        productsAdapter = CatalogRecyclerAdapter(
            ::productClicked,
            ::addProductToCartClicked,
            ::addToFavorite,
            ::removeFromFavorite,
            ::brandClicked,
            ::itemLongClickListener
        )
        // Only B2B profiles fetch cart items when the fragment is created.
        if (model.isB2BProfile) {
            model.getCartItems()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        hideKeyboard(view)

        // A non-B2B profile holding a "temp" token gets the add-profile icon instead of the
        // default one.
        if (!model.isB2BProfile && model.getTokenType() == "temp") {
            iv_catalog_profile.setImageResource(R.drawable.ic_add_profile)
        }

        if (!model.isB2BProfile) {
            visible(fl_catalog_discount_container)
        }

        // Holds the enter transition until the first pre-draw of this view, so shared-element
        // transitions run against a laid-out list. It is released by doOnPreDraw at the end of
        // this method; without that call the screen would stay postponed.
        postponeEnterTransition()

        rv_catalog_products.adapter = productsAdapter

        (rv_catalog_products.layoutManager as? GridLayoutManager)?.spanSizeLookup =
            object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    val list = model.products.value?.size ?: 0
                    // Reads the same LiveData that feeds the adapter. A cell takes 2 spans when
                    // its position is at or past the product count (rows after the products), when
                    // it is position 4, or when there are fewer than 5 products and it is the last
                    // one. Example with 3 products: positions 0 and 1 take 1 span, position 2
                    // takes 2, position 3 takes 2. With 10 products, only position 4 and positions
                    // of 10 or more take 2.
                    return if (list <= position || position == 4 || list < 5 && position == list - 1) {
                        2
                    } else {
                        1
                    }
                }
            }

        // Paging is driven by the listener, which gets the grid's layout manager and the model.
        // This fragment is passed as its ScrollingDown callback, which does nothing here.
        rv_catalog_products.addOnScrollListener(
            LoadMoreScrollListener(
                rv_catalog_products.layoutManager as GridLayoutManager,
                model,
                this
            )
        )

        iv_catalog_search.setOnClickListener {
            ProductSearchDialogFragment().show(
                childFragmentManager,
                ProductSearchDialogFragment::class.simpleName
            )
        }

        iv_catalog_collection.setOnClickListener {
            findNavController().navigate(R.id.compilationDialogFragment)
        }

        iv_catalog_filter.setOnClickListener {
            FilterDialogFragment().show(childFragmentManager, FilterDialogFragment::class.simpleName)
        }

        fl_catalog_cart_container.setOnClickListener {
            model.loadSuppliers()
        }

        iv_catalog_favorite.setOnClickListener {
            findNavController().navigateAnim(R.id.favoriteFragment)
        }

        iv_catalog_discount.setOnClickListener {
            // Users with a "temp" or "social" token are sent to phone-number entry, with these
            // flags, instead of the discount screen.
            if (model.getTokenType() == "temp" || model.getTokenType() == "social") {
                findNavController().navigate(
                    CatalogFragmentDirections.actionCatalogFragmentToPhoneNumberFragment().apply {
                        setShowSocial(false)
                        setShowBtnBack(true)
                        setSync(false)
                        setDirectionFrom(getString(R.string.direction_from_catalog))
                    }
                )
            } else {
                findNavController().navigateAnim(R.id.discountFragment)
            }
        }

        iv_catalog_profile.setOnClickListener {
            findNavController().navigateAnim(
                R.id.profileFragment,
                ProfileFragmentArgs.Builder("").build().toBundle()
            )
        }

        // Toggles the sort panel. Each sort button below stores its order string in the model and
        // then calls loadProducts, which applies the sort and hides the panel again.
        tv_catalog_sort.setOnClickListener {
            ll_sort_view.isVisible = !ll_sort_view.isVisible
        }

        b_sort_order_none.setOnClickListener {
            model.currentSortOrder = "NONE"
            loadProducts()
        }

        b_sort_order_name.setOnClickListener {
            model.currentSortOrder = "NAME_ASC"
            loadProducts()
        }

        b_sort_price_low_height.setOnClickListener {
            model.currentSortOrder = "PRICE_ASC"
            loadProducts()
        }

        b_sort_price_height_low.setOnClickListener {
            model.currentSortOrder = "PRICE_DESC"
            loadProducts()
        }

        b_sort_quantity_low_height.setOnClickListener {
            model.currentSortOrder = "QUANTITY_ASC"
            loadProducts()
        }

        b_sort_quantity_height_low.setOnClickListener {
            model.currentSortOrder = "QUANTITY_DESC"
            loadProducts()
        }

        fab.setOnClickListener {
            findNavController().navigateAnim(R.id.barcodeFragment)
        }

        tv_b2c_discount.setOnClickListener {
            val discounts = model.b2cDiscounts.value
            // Does nothing for B2B profiles or when no discount levels are loaded.
            if (discounts.isNullOrEmpty() || model.isB2BProfile) return@setOnClickListener
            // Levels are sorted by attribute1, which is used as a count with the plural_bottle
            // resource, while attribute2 is shown as the percent. Example: levels (6,10), (3,5),
            // (12,15) become 3/5, 6/10, 12/15. The first gives the text_discount_info line, each
            // later one appends a line with suffix1 and "6-10%" or "12-15%", and suffix2 closes
            // the text.
            val sortedDiscounts = discounts.sortedBy { it.attribute1 }

            val discountDescription = StringBuilder()
            val firstDiscount = sortedDiscounts.first()

            val firstBottle = resources.getQuantityString(
                R.plurals.plural_bottle,
                firstDiscount.attribute1,
                firstDiscount.attribute1
            )
            discountDescription
                .append(" ")
                .append(getString(R.string.text_discount_info, firstBottle, firstDiscount.attribute2))

            if (sortedDiscounts.size > 1) {
                (1 until sortedDiscounts.size).forEach { index ->
                    val discount = sortedDiscounts[index]
                    discountDescription.append(System.lineSeparator())
                        .append(getString(R.string.text_discount_info_suffix1))
                        .append(" ")
                        .append(discount.attribute1.toString())
                        .append("-")
                        .append(discount.attribute2.toString())
                        .append("%")
                }
            }
            discountDescription
                .append(System.lineSeparator())
                .append(getString(R.string.text_discount_info_suffix2))

            InfoDialogFragment.newInstance(discountDescription.toString(), "", false, Gravity.CENTER)
                .show(childFragmentManager, InfoDialogFragment::class.simpleName)
        }

        observeModel()

        view.doOnPreDraw { startPostponedEnterTransition() }

        checkNotificationsPermission()
    }

    private fun checkNotificationsPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
        // request. The launcher's callback handles a denial.
        if (Build.VERSION.SDK_INT >= 33 && ActivityCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }

    private fun navigateToONBoarding() {
        // Leaves the method unless the catalog is the current destination, because a Navigation
        // action that the current destination does not own throws instead of navigating.
        findNavController().currentDestination?.takeIf { it.id == R.id.catalogFragment } ?: return
        findNavController().navigate(CatalogFragmentDirections.actionCatalogFragmentToOnboardingFragment())
    }

    private fun loadProducts() {
        model.onSortApplied()
        ll_sort_view.visibility = View.GONE
    }

    /**
     * Every observer is bound to viewLifecycleOwner, so each is removed when the view is destroyed
     * and added again on the next onViewCreated.
     */
    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner) { showProgressBar(it) }
        model.shimmer.observe(viewLifecycleOwner) {
            if (it) {
                visible(sfl_catalog)
            } else {
                gone(sfl_catalog)
            }
        }
        model.animatedProgress.observe(viewLifecycleOwner) {
            if (it) {
                productsAdapter.showLoading()
            } else {
                productsAdapter.hideLoading()
            }
        }
        model.errorMessage.observe(viewLifecycleOwner) {
            // A null error message falls back to the error_http_403 string.
            showToast(it ?: getString(R.string.error_http_403))
        }
        model.productDetails.observe(viewLifecycleOwner) {
            // Only a pair whose second value is false opens the details screen. A true value
            // leaves the screen where it is.
            if (!it.second) {
                navigateToProductDetails(it.first)
            }
        }
        model.cartItemsCount.observe(viewLifecycleOwner) {
            // The cart badge shows counts from 1 to 999. A count of 0, or of 1000 or more, hides
            // it. Example: 1000 hides the badge, but calculateB2cDiscount(1000) still runs below.
            if (it != 0) {
                if (it < 1000) {
                    tv_catalog_cart_count.visibility = View.VISIBLE
                    tv_catalog_cart_count.text = it.toString()
                } else {
                    tv_catalog_cart_count.visibility = View.GONE
                }
            } else {
                tv_catalog_cart_count.visibility = View.GONE
            }

            if (it >= 1) {
                calculateB2cDiscount(it)
            } else {
                gone(tv_b2c_discount)
            }
        }
        model.favoriteItemsCount.observe(viewLifecycleOwner) {
            if (it > 0) {
                tv_catalog_favorite_count.visibility = View.VISIBLE
                tv_catalog_favorite_count.text = it.toString()
            } else {
                tv_catalog_favorite_count.visibility = View.GONE
            }
        }
        model.messageCount.observe(viewLifecycleOwner) {
            if (it > 0) {
                tv_catalog_message_count.visibility = View.VISIBLE
                tv_catalog_message_count.text = it.toString()
            } else {
                tv_catalog_message_count.visibility = View.GONE
            }
        }
        model.filterCount.observe(viewLifecycleOwner) {
            if (it > 0) {
                tv_filter_count.visibility = View.VISIBLE
                tv_filter_count.text = it.toString()
            } else {
                tv_filter_count.visibility = View.GONE
            }
        }
        model.products.observe(viewLifecycleOwner) {
            // Replaces the adapter's list. The span lookup reads the same model.products value, so
            // cell widths follow the new size.
            productsAdapter.items = it
        }
        model.brands.observe(viewLifecycleOwner) {
            productsAdapter.brandsAdapter.items = it
        }
        model.productAdded.observe(viewLifecycleOwner) {
            showSnackbar(
                root = root,
                message = getString(R.string.snackbar_added_to_cart, it.name),
                length = Snackbar.LENGTH_SHORT
            )
        }
        model.customerServiceError.observe(viewLifecycleOwner) {
            // The status label appears only for B2B profiles with a non-null error. Its click
            // reads the model's current value at click time, not the value from this emission.
            if (it != null && model.isB2BProfile) {
                tv_catalog_status.visibility = View.VISIBLE
                tv_catalog_status.setOnClickListener {
                    model.customerServiceError.value?.let { response ->
                        showCustomerServiceErrorDialog(response)
                    }
                }
            } else {
                tv_catalog_status.visibility = View.GONE
            }

            // Until the tip is marked as shown, each emission posts a 500 ms delayed highlight of
            // the compilation icon on the activity's decor view. Closing the hint calls
            // setTipCatalogCompilationShowed.
            if (!model.isTipCatalogCompilationShowed) {
                tipHandler.postDelayed(
                    {
                        val decorView = requireActivity().window.decorView
                        val blockHint = ByLayoutHintContentHolder(R.layout.tip_catalog)

                        HintCase(decorView)
                            .setTarget(iv_catalog_collection, CircularShape(), false)
                            .setShapeAnimators(RevealCircleShapeAnimator(), UnrevealCircleShapeAnimator())
                            .setOnClosedListener { model.setTipCatalogCompilationShowed() }
                            .setExtraBlock(blockHint)
                            .show()
                    },
                    500
                )
            }
        }
        // Reads results that other destinations write into this back stack entry's saved state. A
        // Favorite updates one product's favorite flag in the model, and a true
        // "KEY_UPDATE_PRODUCTS" reloads the list.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Favorite>("KEY_PRODUCT_FAVORITE")?.observe(
            viewLifecycleOwner
        ) {
            model.updateProducts(it.id, it.favorite)
        }

        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Boolean>("KEY_UPDATE_PRODUCTS")?.observe(
            viewLifecycleOwner
        ) {
            if (it) {
                model.reloadProducts()
            }
        }

        // The unpaid-order banner takes priority over the discount banner. It hides
        // tv_b2c_discount here, and showB2cDiscount will not show it while this banner is visible.
        // A null orderGroupId is passed as an empty string.
        model.uppaidOrder.observe(viewLifecycleOwner) { order ->
            if (order != null && !model.isB2BProfile && model.getTokenType() != "temp") {
                visible(tv_unpaid_order)
                gone(tv_b2c_discount)
                tv_unpaid_order.text = String.format(getString(R.string.text_banner_no_paid_order), order.total)
                tv_unpaid_order.setOnClickListener {
                    findNavController().navigateAnim(
                        R.id.orderDetailFragment,
                        OrderDetailFragmentArgs.Builder(order.id, order.orderGroupId ?: "").build().toBundle()
                    )
                }

                return@observe
            }

            // Without a qualifying order, the banner is hidden and the discount hint is recomputed
            // from the current cart count, if that count is above zero.
            gone(tv_unpaid_order)
            model.cartItemsCount.value?.let { itemsCount ->
                if (itemsCount > 0) {
                    calculateB2cDiscount(itemsCount)
                }
            }
        }
        // Completes the cart icon's click: loadSuppliers runs first, and this event opens the B2B
        // or B2C cart depending on the profile.
        model.suppliersLoadedEvent.observe(viewLifecycleOwner) {
            findNavController().navigate(
                if (model.isB2BProfile) {
                    CatalogFragmentDirections.actionCatalogFragmentToCartFragment()
                } else {
                    CatalogFragmentDirections.actionCatalogFragmentToCartB2CFragment()
                }
            )
        }
        sharedModel.openCompilation.observe(viewLifecycleOwner) {
            if (it) {
                // setModeDialogClose is called before navigating. LiveData hands its latest value
                // to each new observer, so a true value left in this activity-scoped model would
                // fire again on the next view.
                sharedModel.setModeDialogClose()
                findNavController().navigate(R.id.compilationDialogFragment)
            }
        }
        compilationModel.addProductToCompilation.observe(viewLifecycleOwner) {
            if (it) {
                showSnackbar(root, getString(R.string.snackbar_added_to_compilation), Snackbar.LENGTH_SHORT)
            }
        }
        model.userLiveData.observe(viewLifecycleOwner) { user ->
            if (!user.uuid.isNullOrEmpty()) {
                // Sends the user's uuid as the Marketing Cloud profile id and sub as a profile
                // attribute. Null or empty values are skipped, and requestSdk runs each block once
                // the SDK instance is available.
                SFMCSdk.requestSdk { sfmcSdk ->
                    sfmcSdk.identity.setProfileId(user.uuid)
                }
            }

            if (!user.sub.isNullOrEmpty()) {
                SFMCSdk.requestSdk { sfmcSdk ->
                    sfmcSdk.identity.setProfileAttribute("sub", user.sub)
                }
            }
        }
    }

    /**
     * Shows how many more items are needed for the next discount level. findLast takes the highest
     * level already reached, and the level after it is the target; if none is reached yet, the
     * first level is. Example with levels 3/5, 6/10, 12/15: 4 items reach 3, so the target is 6
     * and the text shows 2 and 10%. 1 item targets 3, so it shows 2 and 5%. 12 items have no next
     * level, so the banner is hidden.
     */
    private fun calculateB2cDiscount(itemsCount: Int) {
        val discounts = model.b2cDiscounts.value
        if (discounts.isNullOrEmpty() || model.isB2BProfile) {
            gone(tv_b2c_discount)
            return
        }
        val sortedList = discounts.sortedBy { it.attribute1 }

        // Next discount level above the one already reached, or the first level if none reached yet
        val currentDiscount = sortedList.findLast { itemsCount >= it.attribute1 }
        val discount = if (currentDiscount == null) {
            sortedList[0]
        } else {
            sortedList.getOrNull(sortedList.indexOf(currentDiscount) + 1)
        }

        if (discount != null) {
            val countToTargetDiscount = discount.attribute1 - itemsCount
            showB2cDiscount(countToTargetDiscount, discount.attribute2)
        } else {
            gone(tv_b2c_discount)
        }
    }

    /**
     * The remaining count picks the plural form. The banner stays hidden while the unpaid-order
     * banner is visible.
     */
    private fun showB2cDiscount(countToTargetDiscount: Int, discountPercents: Int) {
        tv_b2c_discount.text = getString(
            R.string.message_b2c_discount,
            resources.getQuantityString(
                R.plurals.plural_bottle,
                countToTargetDiscount,
                countToTargetDiscount
            ),
            discountPercents
        )
        if (tv_unpaid_order.visibility != View.VISIBLE) {
            visible(tv_b2c_discount)
        }
    }

    override fun onResume() {
        super.onResume()
        model.loadOrders()
        model.fetchMessageCount()
        // currentProfile is written in onPause as "b2b" or "b2c". Products reload only when the
        // stored type differs from the profile now active. Example: paused as "b2c", resumed as
        // B2B, so reload. On the first resume the value is null and nothing reloads.
        if (model.currentProfile != null && (model.isB2BProfile && model.currentProfile.equals("b2c") || (!model.isB2BProfile && model.currentProfile.equals("b2b")))) {
            model.reloadProducts()
        }
        model.getNews()
    }

    override fun onScrollingDown() {
        // Not need
    }

    override fun onPause() {
        super.onPause()
        model.currentProfile = if (model.isB2BProfile) {
            "b2b"
        } else {
            "b2c"
        }
    }

    override fun onDestroyView() {
        // The adapter is created in onCreate and outlives the view, so it is detached before super
        // to release the RecyclerView. Pending tip callbacks are also dropped.
        rv_catalog_products.adapter = null
        tipHandler.removeCallbacksAndMessages(null)
        super.onDestroyView()
    }

    private fun showCustomerServiceErrorDialog(customerServiceResponse: CustomerServiceResponse) {
        CustomerServiceErrorDialog.newInstance(customerServiceResponse).show(
            childFragmentManager,
            CustomerServiceErrorDialog::class.simpleName
        )
    }

    private fun navigateToProductDetails(it: ProductDetailsResponse) {
        // Navigates only when productClicked prepared both values, so a details result with no
        // click before it does nothing. Both values are cleared in either case.
        if (transactionExtras != null && transactionAction != null) {
            transactionAction?.setProductDetails(it)
            findNavController().navigate(transactionAction!!, transactionExtras!!)
        }

        transactionAction = null
        transactionExtras = null
    }

    fun navigateToDelivery(prepayment: Boolean, checkoutModel: CheckoutModel) {
        findNavController().navigate(
            CatalogFragmentDirections.actionCatalogFragmentToCheckoutFragment(
                prepayment,
                checkoutModel
            )
        )
    }

    /**
     * Scrolls to the tapped item and stores a shared-element pair whose transition name is the
     * image, or the product id when there is no image. The same string is passed as the image URI.
     * Navigation waits for the productDetails observer.
     */
    internal fun productClicked(position: Int, product: ProductsResponseItem, productImage: ImageView) {
        rv_catalog_products.smoothScrollToPosition(position)
        transactionExtras = FragmentNavigatorExtras(productImage to (product.image ?: product.id))

        transactionAction = CatalogFragmentDirections
            .actionCatalogFragmentToProductDetailsFragment(DeepLinkParams(null))
            .apply {
                setImageUri(product.image ?: product.id)
            }

        model.getProductDetails(product.id, isNeedAddToCompilation = false)
    }

    private fun addProductToCartClicked(product: ProductsResponseItem) {
        model.addToCart(product)
    }

    private fun addToFavorite(item: ProductsResponseItem) {
        model.addToFavorite(item.id)
    }

    private fun removeFromFavorite(item: ProductsResponseItem) {
        model.removeFromFavorite(item.id)
    }

    private fun brandClicked(it: BrandEntity) {
        BrandDialogFragment.newInstance(it.id).show(childFragmentManager, "BrandDialogFragment")
    }

    private fun itemLongClickListener(it: ProductsResponseItem) {
        CompilationProductMenuBottomDialog.newInstance(it)
            .show(childFragmentManager, CompilationProductMenuBottomDialog::class.simpleName)
    }

    override fun onAddToCartSelected(product: ProductsResponseItem) {
        addProductToCartClicked(product)
    }

    override fun onAddRemoveToFavouriteSelected(product: ProductsResponseItem) {
        // Only an explicit false adds to favorites. True and null both remove.
        if (product.favorite == false) {
            addToFavorite(product)
        } else {
            removeFromFavorite(product)
        }
    }

    /**
     * Keeps the product id for onSelectedCompilation, then opens the compilation picker.
     */
    override fun onAddToCompilationSelected(productId: String) {
        currentProductId = productId
        SelectCompilationDialogFragment.newInstance(0).show(
            childFragmentManager,
            SelectCompilationDialogFragment::class.java.canonicalName
        )
    }

    override fun onSelectedCompilation(compilationId: Int) {
        // Runs only if a product was stored from the menu. It requests the details with the
        // compilation flag set, so the details observer does not navigate, and asks
        // compilationModel to add the product to the chosen compilation.
        currentProductId?.let {
            currentCompilationId = compilationId
            model.getProductDetails(it, isNeedAddToCompilation = true)
            compilationModel.addProductToCompilation(compilationId, it)
        }
    }

    override fun onShareSelected(article: String) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_product_share_subject))
        // Shares a deep-link URL built from the article as plain text, through the system chooser.
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            DeepLinkUtil.generateDeepLinkURL(article, DeepLinkType.PRODUCT)
        )
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.text_product_share_subject)))
    }
}
