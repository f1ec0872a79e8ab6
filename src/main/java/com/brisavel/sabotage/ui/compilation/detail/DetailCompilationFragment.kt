/*
 * Shows one product compilation and lets the user add its products to the cart or favorites,
 * share, edit, delete or save the compilation, and copy a product into another compilation. When
 * the view is created it loads data either by compilationId plus group or, when those are unset,
 * by uuid, then observes DetailCompilationViewModel LiveData to drive the shimmer, texts, buttons
 * and adapter contents. Adapter callbacks and the three dialog listener interfaces all route user
 * actions into the view model. Opening a product takes two steps: onItemClick stores a pending
 * navigation action and shared-element extras, and navigateToProductDetails uses them once
 * productDetails emits with addToCompilation false.
 */
package com.brisavel.sabotage.ui.compilation.detail

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.mappers.mapToResponse
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.catalog.CatalogSharedViewModel
import com.brisavel.sabotage.ui.compilation.bottom.CompilationMenuBottomDialog
import com.brisavel.sabotage.ui.compilation.bottom.CompilationProductMenuBottomDialog
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.getColorFromAttr
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.Snackbar.LENGTH_SHORT
import com.joanfuentes.hintcase.HintCase
import com.joanfuentes.hintcaseassets.hintcontentholders.ByLayoutHintContentHolder
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapes.CircularShape
import kotlinx.android.synthetic.main.fragment_detail_compilation.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class DetailCompilationFragment : BaseFragment(),
    CompilationMenuBottomDialog.CompilationMenuListener,
    CompilationProductMenuBottomDialog.CompilationProductMenuListener,
    SelectCompilationDialogFragment.CompilationSelectListener {

    override fun getLayout(): Int
        = R.layout.fragment_detail_compilation

    private val model by viewModel<DetailCompilationViewModel>()
    private val compilationModel by viewModel<SelectCompilationSharedViewModel>()
    private lateinit var adapter: DetailCompilationAdapter
    internal val sharedModel by activityViewModels<CatalogSharedViewModel>()

    /**
     * Pending navigation to product details, written by onItemClick and cleared by
     * navigateToProductDetails; navigation happens only when both this and transactionExtras are
     * non-null.
     */
    private var transactionAction: DetailCompilationFragmentDirections.ActionDetailCompilationFragmentToProductDetailsFragment? = null
    private var transactionExtras: FragmentNavigator.Extras? = null

    /**
     * Product picked from the product menu, kept until onSelectedCompilation receives the target
     * compilation; it is not reset afterwards, so it holds the last pick.
     */
    private var currentProductId: String? = null
    private var currentCompilationId: Int = 0

    internal val args by navArgs<DetailCompilationFragmentArgs>()

    /**
     * The adapter is built once per fragment instance rather than per view, and its items are
     * replaced on every compilation emission; args.removable is fixed at construction.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        adapter = DetailCompilationAdapter(
            this::addToCart,
            this::addToFavorite,
            this::removeFromFavorite,
            this::deleteProduct,
            this::onItemClick,
            this::onItemLongClick,
            args.removable
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Besides popping, a screen opened with an id and group (not through a uuid deep link)
        // sets the dialog-open mode on the activity-scoped CatalogSharedViewModel, which outlives
        // this fragment.
        requireView().ivBack.setOnClickListener {
            findNavController().popBackStack()
            if (args.compilationId != 0 && args.group != "") {
                sharedModel.setModeDialogOpen()
            }
        }

        requireView().iv_add_compilation.setOnClickListener {
            // Name and removable come from the latest loaded compilation, falling back to an empty
            // name and false if nothing has loaded yet.
            val compilationName = model.compilation.value?.compilationEntity?.name ?: ""
            val removable = model.compilation.value?.compilationEntity?.removable ?: false
            CompilationMenuBottomDialog.newInstance(compilationName, args.group, removable)
                .show(
                    childFragmentManager,
                    CompilationMenuBottomDialog.javaClass.canonicalName
                )
        }

        // Any group other than the three known ones, including the empty group of a deep link,
        // falls back to title_collection_empty.
        requireView().tvGroup.text = getString(
            when (args.group) {
                "proposed" -> R.string.title_collection_header_proposed
                "default" -> R.string.title_collection_header_default
                "personal" -> R.string.title_compilation_header_personal
                else -> R.string.title_collection_empty
            }
        )

        requireView().rvProducts.adapter = adapter

        requireView().btnAddAll.setOnClickListener {
            addAllToCard()
        }

        requireView().btnBackToCatalog.setOnClickListener {
            findNavController().popBackStack()
        }

        loadData()
        observeModel()
    }

    /**
     * Disables Add all and back so the request cannot be repeated while it runs; they are
     * re-enabled here when nothing qualifies, or by the errorMessage observer on failure, while
     * success leaves the screen through the productAllAdded snackbar.
     */
    private fun addAllToCard() {
        requireView().btnAddAll.isEnabled = false
        requireView().ivBack.isEnabled = false

        // Only visible items with a supplier and a positive quantity are sent; for example, of
        // three items where one has quantity 0 and one has a null supplierId, just one product
        // goes to addToCartAll.
        val products = adapter.items
            .filter { it.supplierId != null }
            .filter { it.quantity > 0 }
            .filter { it.visible }

        if (products.isEmpty()) {
            showSnackbar(
                requireView().clRoot,
                getString(R.string.snackbar_no_added_to_cart),
                LENGTH_SHORT
            )
            requireView().btnAddAll.isEnabled = true
            requireView().ivBack.isEnabled = true
            return
        }
        model.addToCartAll(products)
    }

    private fun loadData() {
        // A zero compilationId or an empty group marks the deep-link case, where only the uuid
        // identifies the compilation; the id path issues two model calls.
        if (args.compilationId != 0 && args.group != ""){
            model.loadCompilationById(args.compilationId, args.group)
            model.getCompilationById(args.compilationId)
        } else {
            model.loadCompilationByUuid(args.uuid)
        }
    }

    /**
     * All observers are tied to viewLifecycleOwner, so they are dropped when the view is destroyed
     * and re-registered by the next onViewCreated.
     */
    private fun observeModel() {
        model.errorMessage.observe(viewLifecycleOwner) { resId ->
            showToast(resId)
            requireView().btnAddAll.isEnabled = true
            requireView().ivBack.isEnabled = true
        }

        model.progress.observe(viewLifecycleOwner) { show ->
            showProgressBar(show)
        }

        model.shimmer.observe(viewLifecycleOwner) { show ->
            if (show) {
                visible(requireView().sfl_compilation_detail)
                gone(requireView().sv_product_details)
            } else {
                gone(requireView().sfl_compilation_detail)
                visible(requireView().sv_product_details)
            }
        }

        model.compilation.observe(viewLifecycleOwner) { compilation ->
            val products = compilation.listOfSortedProducts

            // The tip is shown only for an empty compilation and at most three times, because the
            // counter grows only when the hint is closed; at a count of 2 it can appear once more,
            // and if it is never closed, later empty emissions can show it again.
            if (products.isEmpty() && model.tipCompilationShowedAmount() < 3) {
                // The 500 ms delay lets the layout settle before HintCase measures
                // iv_catalog_collection. The callback returns early if the view is already gone
                // when it fires.
                Handler().postDelayed({
                    if (view == null) return@postDelayed
                    // The overlay is attached to the window's decor view so it covers the whole
                    // screen, not only this fragment.
                    val rootView = requireActivity().window.decorView
                    val holder = ByLayoutHintContentHolder(R.layout.tip_compilation)

                    HintCase(rootView)
                        .setTarget(
                            requireView().iv_catalog_collection,
                            CircularShape(),
                            HintCase.TARGET_IS_NOT_CLICKABLE
                        )
                        .setShapeAnimators(RevealCircleShapeAnimator(), UnrevealCircleShapeAnimator())
                        .setOnClosedListener {
                            model.incrementTipCompilationShowedAmount()
                        }
                        .setExtraBlock(holder)
                        .show()
                }, 500L)
            }

            // The title is hidden when the compilation has no entity or a null or empty name.
            if (!compilation.compilationEntity?.name.isNullOrEmpty()) {
                visible(requireView().tvTitle)
                requireView().tvTitle.text = compilation.compilationEntity?.name
            } else {
                gone(requireView().tvTitle)
            }

            // The description is written only while the text view is still empty, so the first
            // non-empty description stays across later emissions; an emission without one hides
            // the view but leaves it empty, so a later emission can still fill it.
            if (requireView().tvDescription.text.isNullOrEmpty()) {
                if (!compilation.compilationEntity?.description.isNullOrEmpty()) {
                    visible(requireView().tvDescription)
                    requireView().tvDescription.text = compilation.compilationEntity?.description
                } else {
                    gone(requireView().tvDescription)
                }
            }

            // An empty product list swaps Add all for the back-to-catalog button.
            if (compilation.listOfSortedProducts.isNullOrEmpty()) {
                gone(requireView().btnAddAll)
                visible(requireView().btnBackToCatalog)
            } else {
                visible(requireView().btnAddAll)
                gone(requireView().btnBackToCatalog)
            }

            // Hidden products are filtered out here, and because addAllToCard reads adapter.items,
            // they are never added to the cart either; notifyDataSetChanged rebinds every row.
            adapter.items = compilation.listOfSortedProducts.filter { it.visible }
            adapter.notifyDataSetChanged()
        }

        // Emitted per product added through addToCart; the snackbar names the item.
        model.productAdded.observe(viewLifecycleOwner) { item ->
            showSnackbar(
                requireView().clRoot,
                getString(R.string.snackbar_added_to_cart, item.name),
                LENGTH_SHORT
            )
        }

        // On success the snackbar, tinted with the theme's colorPrimary, leaves the screen when
        // dismissed, first setting the same dialog-open mode as the back button when not in
        // deep-link mode; false emissions do nothing.
        model.productAllAdded.observe(viewLifecycleOwner) { success ->
            if (success) {
                Snackbar.make(requireView().clRoot, this.getString(R.string.snackbar_all_added_to_cart), LENGTH_SHORT)
                    .addCallback(
                        object : Snackbar.Callback() {
                            override fun onDismissed(transientBottomBar: Snackbar?, event: Int) {
                                super.onDismissed(transientBottomBar, event)
                                if (args.compilationId != 0 && args.group != ""){
                                    sharedModel.setModeDialogOpen()
                                }
                                findNavController().popBackStack()
                            }
                        })
                    .apply {
                        view.setBackgroundColor(getColorFromAttr(context, R.attr.colorPrimary))
                    }
                    .show()
            }
        }

        // The second value is true when details were requested by onSelectedCompilation, which
        // only needs them for copying, so navigation is skipped.
        model.productDetails.observe(viewLifecycleOwner) { (productDetails, addToCompilation) ->
            if (!addToCompilation) {
                navigateToProductDetails(productDetails)
            }
        }

        // After the compilation is deleted the screen closes, since it has nothing left to show.
        model.removedCompilation.observe(viewLifecycleOwner) { success ->
            if (success) {
                findNavController().popBackStack()
            }
        }

        compilationModel.addProductToCompilation.observe(viewLifecycleOwner) { success ->
            if (success) {
                showSnackbar(
                    requireView().clRoot,
                    getString(R.string.snackbar_added_to_compilation),
                    LENGTH_SHORT
                )
            }
        }

        model.savedCompilation.observe(viewLifecycleOwner) { success ->
            if (success) {
                showSnackbar(
                    requireView().clRoot,
                    getString(R.string.snackbar_saved_compilation),
                    LENGTH_SHORT
                )
            }
        }
    }

    internal fun addToCart(product: ProductsResponseItem) {
        model.addToCart(product)
    }

    internal fun addToFavorite(product: SortedProductEntity) {
        // In deep-link mode only the product id is passed on, through the IfDeepLink variants.
        if (args.compilationId != 0 && args.group != ""){
            model.addToFavorite(product)
        } else {
            model.addToFavoriteIfDeepLink(product.id)
        }
    }

    internal fun removeFromFavorite(product: SortedProductEntity) {
        if (args.compilationId != 0 && args.group != ""){
            model.removeFromFavorite(product)
        } else {
            model.removeFromFavoriteIfDeepLink(product.id)
        }

    }

    /**
     * The shared-element name is the product image or, without one, its id, and the same value is
     * given to the destination as the image URI so both ends match; navigation itself waits for
     * productDetails.
     */
    internal fun onItemClick(product: SortedProductEntity, view: ImageView) {
        transactionExtras = FragmentNavigatorExtras(
            view to (product.image ?: product.id)
        )
        transactionAction = DetailCompilationFragmentDirections.actionDetailCompilationFragmentToProductDetailsFragment(DeepLinkParams(null))
                ?.apply { setImageUri(product.image ?: product.id) }

        model.getProductDetails(product.id, false)
    }

    /**
     * Both pending values are cleared even when navigation did not happen, so a later details
     * emission cannot reuse a stale action.
     */
    private fun navigateToProductDetails(productDetails: ProductDetailsResponse) {
        transactionExtras?.let {
            transactionAction?.let { action ->
                action.setProductDetails(productDetails)
                findNavController().navigate(action, it)
            }
        }
        transactionAction = null
        transactionExtras = null
    }

    internal fun onItemLongClick(productId: String) {
        // The lookup runs over the full current product list, hidden items included; when no
        // product matches the id, no menu is shown.
        model.compilation.value?.listOfSortedProducts?.firstOrNull {
            it.id == productId
        }?.let {
            CompilationProductMenuBottomDialog.newInstance(it.mapToResponse())
                .show(
                    childFragmentManager,
                    CompilationProductMenuBottomDialog.javaClass.canonicalName
                )
        }
    }

    internal fun deleteProduct(product: SortedProductEntity) {
        // The compilation id comes from the navigation args, which is 0 in deep-link mode.
        model.deleteProduct(product, args.compilationId)
    }

    /**
     * The bottom menu's add-all action goes through the same guarded path as the Add all button.
     */
    override fun onAddAllToCart() {
        addAllToCard()
    }

    override fun onShareCompilation() {
        // The shared link is built from args.uuid, the same key used by loadCompilationByUuid.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(
                Intent.EXTRA_SUBJECT,
                getString(R.string.text_bottom_menu_compilation_share)
            )
            putExtra(
                Intent.EXTRA_TEXT,
                DeepLinkUtil.generateDeepLinkURL(
                    args.uuid,
                    DeepLinkType.COMPILATION
                )
            )
        }
        val shareIntent = Intent.createChooser(
            sendIntent,
            getString(R.string.text_bottom_menu_compilation_share)
        )
        startActivity(shareIntent)
    }

    override fun onEditCompilation() {
        // The edit screen receives the id, group and removable flag from this screen's own args.
        findNavController().navigate(
            DetailCompilationFragmentDirections.actionDetailCompilationFragmentToEditCompilationFragment(
                args.compilationId,
                args.group
            ).apply {
                setRemovable(args.removable)
            }
        )
    }

    override fun onRemoveCompilation() {
        model.deleteCompilation(args.compilationId)
    }

    override fun onSaveCompilation() {
        model.saveCompilation()
    }

    override fun onAddToCartSelected(product: ProductsResponseItem) {
        model.addToCart(product)
    }

    /**
     * The action depends on the product's current favorite flag: a favorite is removed, anything
     * else is added, with the same split between normal and deep-link mode as the adapter
     * callbacks.
     */
    override fun onAddRemoveToFavouriteSelected(product: ProductsResponseItem) {
        if (product.favorite) {
            if (args.compilationId != 0 && args.group != ""){
                model.removeFromFavorite(product)
            } else {
                model.removeFromFavoriteIfDeepLink(product.id)
            }
        } else {
            if (args.compilationId != 0 && args.group != ""){
                model.addToFavorite(product)
            } else {
                model.addToFavoriteIfDeepLink(product.id)
            }

        }
    }

    override fun onAddToCompilationSelected(productId: String) {
        // The product id is kept here because the selection dialog reports back only a compilation
        // id, through onSelectedCompilation.
        currentProductId = productId
        SelectCompilationDialogFragment.newInstance(args.compilationId)
            .show(
                childFragmentManager,
                SelectCompilationDialogFragment::class.java.canonicalName
            )
    }

    /**
     * Does nothing if no product was picked; otherwise it fetches details with addToCompilation
     * true, so the productDetails observer does not navigate, and asks the shared model to add the
     * product.
     */
    override fun onSelectedCompilation(compilationId: Int) {
        currentProductId?.let {
            currentCompilationId = compilationId
            model.getProductDetails(it, true)
            compilationModel.addProductToCompilation(compilationId, it)
        }
    }

    override fun onShareSelected(article: String) {
        // Products are shared by article number as a product deep link, with the product share
        // subject.
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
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
        val shareIntent = Intent.createChooser(
            sendIntent,
            getString(R.string.text_product_share_subject)
        )
        startActivity(shareIntent)
    }

}
