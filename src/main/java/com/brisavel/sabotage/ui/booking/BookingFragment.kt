/*
 * Shows a list of bookable products, passes every user action on them to BookingViewModel, and
 * reacts to the LiveData it publishes. Item clicks, long-press menu choices, the info dialog and
 * the cart button all start in callbacks here. Results come back through observers that
 * observeModel registers once the view exists. Opening product details takes two steps: a click
 * stores transition extras and a navigation action, and the later productDetails emission uses and
 * clears them. Adding to a compilation is also split in two, with the chosen product id kept until
 * the selection dialog reports a compilation.
 */
package com.brisavel.sabotage.ui.booking

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.mappers.mapToProductsResponseItem
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.compilation.bottom.CompilationProductMenuBottomDialog
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.visible
import kotlinx.android.synthetic.main.fragment_booking.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class BookingFragment : BaseFragment(), CompilationProductMenuBottomDialog.CompilationProductMenuListener,
    SelectCompilationDialogFragment.CompilationSelectListener,
    BookingInfoDialogFragment.BookingInfoDialogFragmentListener {

    override fun getLayout(): Int
        = R.layout.fragment_booking

    private val model by viewModel<BookingViewModel>()
    private val compilationModel by viewModel<SelectCompilationSharedViewModel>()
    private lateinit var bookingAdapter: BookingAdapter

    private var transactionExtras: FragmentNavigator.Extras? = null
    private var transactionAction: BookingFragmentDirections.ActionBookingFragmentToProductDetailsFragment? = null
    private var currentProductId: String? = null
    private var currentCompilationId = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Built in onCreate rather than per view, so the same adapter and its callbacks outlive
        // view recreation. The references must stay in constructor order: add to cart, click, long
        // click, add favorite, remove favorite.
        bookingAdapter = BookingAdapter(
            this::addToCart,
            this::onItemClick,
            this::onItemLongClick,
            this::addToFavoriteFromItem,
            this::removeFromFavoriteFromItem
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Dismisses any keyboard left open by the previous screen as soon as this view appears.
        view.hideKeyboard()
        iv_booking_back.setOnClickListener { findNavController().popBackStack() }
        iv_booking_info.setOnClickListener {
            BookingInfoDialogFragment.newInstance()
                .show(childFragmentManager, BookingInfoDialogFragment::class.simpleName)
        }
        // Does not navigate directly: it reloads suppliers, and the cart opens only when
        // suppliersLoadedEvent emits true.
        fl_booking_cart_container.setOnClickListener { model.loadSuppliers() }
        rv_booking.run {
            setHasFixedSize(true)
            // Assigned on every new view because the RecyclerView is recreated with the view while
            // the adapter is kept.
            adapter = bookingAdapter
        }
        observeModel()
    }

    private fun observeModel() {
        model.progress.observe(viewLifecycleOwner) { progress -> showProgressBar(progress) }
        model.cartItemsCount.observe(viewLifecycleOwner) { count ->
            // The badge is shown only for counts from 1 to 999
            if (count != 0 && count < 1000) {
                tv_booking_cart_count.visibility = View.VISIBLE
                tv_booking_cart_count.text = count.toString()
            } else {
                tv_booking_cart_count.visibility = View.GONE
            }
        }
        // Null and empty lists are treated alike: both show the empty message and clear the
        // adapter.
        model.products.observe(viewLifecycleOwner) { products ->
            if (!products.isNullOrEmpty()) {
                tv_booking_empty.gone()
                bookingAdapter.items = products
            } else {
                tv_booking_empty.visible()
                bookingAdapter.items = emptyList()
            }
        }
        // This is the only place the supplier row changes, and only to visible; an empty company
        // leaves the row as it already was.
        model.company.observe(viewLifecycleOwner) { company ->
            if (!company.isEmpty) {
                tv_supplier.text = company.name
                tv_supplier_container.visible()
            }
        }
        // Navigation runs only when the pair's second value is false. Item clicks request details
        // with false, while compilation selection requests them with true, so that request does
        // not open the details screen.
        model.productDetails.observe(viewLifecycleOwner) { pair ->
            if (!pair.second) {
                navigateToProductDetails(pair.first)
            }
        }
        model.suppliersLoadedEvent.observe(viewLifecycleOwner) { loaded -> if (loaded) navigateToCart() }

        // Every add reloads suppliers, which also refreshes state used by the cart button; only the
        // cart button's own reload opens the cart.
        model.productAdded.observe(viewLifecycleOwner) { model.loadSuppliers(openCart = false) }
    }

    private fun navigateToCart() {
        findNavController()
            .navigate(BookingFragmentDirections.actionBookingFragmentToCartFragment())
    }

    private fun addToCart(id: String, supplierId: String, quantity: Int, bookingQuantity: Int, price: Float) {
        model.addToCart(id, supplierId, quantity, bookingQuantity, price)
    }

    private fun onItemClick(item: BookingProductEntity, icon: ImageView) {
        // The shared element name falls back to the product id when there is no image, and the
        // same value goes into setImageUri below.
        transactionExtras = FragmentNavigatorExtras(icon to (item.image ?: item.id))
        transactionAction = BookingFragmentDirections
            .actionBookingFragmentToProductDetailsFragment(DeepLinkParams(null))
        transactionAction?.setImageUri(item.image ?: item.id)
        model.getProductDetails(item.id, false)
    }

    private fun onItemLongClick(item: BookingProductEntity) {
        CompilationProductMenuBottomDialog.newInstance(item.mapToProductsResponseItem())
            .show(childFragmentManager, CompilationProductMenuBottomDialog::class.simpleName)
    }

    private fun navigateToProductDetails(product: ProductDetailsResponse) {
        // Both stored values must be present; an emission with no click before it skips navigation
        // entirely.
        transactionExtras?.let { extras ->
            transactionAction?.let {
                it.setProductDetails(product)
                findNavController().navigate(it, extras)
            }
        }

        // Cleared whether or not navigation happened, so a re-delivered productDetails value, such
        // as LiveData sends when a new observer attaches, cannot navigate a second time.
        transactionAction = null
        transactionExtras = null
    }

    private fun addToFavoriteFromItem(item: BookingProductEntity) {
        model.addToFavorite(item.id)
    }

    private fun removeFromFavoriteFromItem(item: BookingProductEntity) {
        model.removeFromFavorite(item.id)
    }

    /**
     * A menu-driven add takes the same path as the list's add button; quantity is converted with
     * toInt before being passed on.
     */
    override fun onAddToCartSelected(product: ProductsResponseItem) {
        addToCart(
            product.id, product.supplierId, product.quantity.toInt(), product.bookingQuantity,
            product.price
        )
    }

    override fun onAddRemoveToFavouriteSelected(product: ProductsResponseItem) {
        // Toggles by the item's current favorite flag: true removes it, false adds it.
        if (product.favorite) removeFromFavorite(product) else addToFavorite(product)
    }

    private fun addToFavorite(item: ProductsResponseItem) {
        model.addToFavorite(item.id)
    }

    private fun removeFromFavorite(item: ProductsResponseItem) {
        model.removeFromFavorite(item.id)
    }

    override fun onAddToCompilationSelected(productId: String) {
        // Kept because the compilation dialog reports only a compilation id back through
        // onSelectedCompilation.
        currentProductId = productId
        SelectCompilationDialogFragment.newInstance(0)
            .show(childFragmentManager, SelectCompilationDialogFragment::class.java.canonicalName)
    }

    override fun onShareSelected(article: String) {
        // Shares a plain text deep link to the product, built from its article, with a localized
        // subject.
        val sharingIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.text_product_share_subject)
            )
            putExtra(
                Intent.EXTRA_TEXT,
                DeepLinkUtil.generateDeepLinkURL(article, DeepLinkType.PRODUCT)
            )
        }

        // A chooser makes the user pick a share target each time instead of using a default app.
        startActivity(
            Intent.createChooser(
                sharingIntent,
                getString(R.string.text_product_share_subject)
            )
        )
    }

    override fun onSelectedCompilation(compilationId: Int) {
        // A selection is ignored when no product was chosen through the menu first.
        currentProductId?.let { productId ->
            currentCompilationId = compilationId
            // Requested with true so the productDetails observer does not navigate away while the
            // product is added to the compilation.
            model.getProductDetails(productId, true)
            compilationModel.addProductToCompilation(compilationId, productId)
        }
    }

    override fun openTelegram() {
        // If no installed app handles the view intent, ActivityNotFoundException is caught and a
        // localized error toast is shown instead of crashing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("tg://resolve?domain=ExampleChannel")))
        } catch (e: ActivityNotFoundException) {
            val error = getString(R.string.error_not_telegram_app)
            showToast(error)
        }
    }
}
