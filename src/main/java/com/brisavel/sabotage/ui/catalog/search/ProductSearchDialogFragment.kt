/*
 * Runs a product search dialog in which the typed text becomes the view model's query and switches
 * the view between a search history list and a paged results list. Tapping a product saves a
 * shared-element transition and a pending navigation action, records the query in history and
 * requests details from the model. When the details arrive without the flag set, the pending
 * action is used once and the dialog closes. A long press opens a bottom menu whose callbacks
 * return to this class for cart, favorite, compilation and share actions. Choosing a compilation
 * relies on the product id stored when the compilation picker was opened.
 */
package com.brisavel.sabotage.ui.catalog.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.ui.catalog.CatalogFragmentDirections
import com.brisavel.sabotage.ui.compilation.bottom.CompilationProductMenuBottomDialog
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.ui.dialogs.progress.ProgressDialogFragment
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.LoadMoreScrollListener
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.setDivider
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.listener.DialogSwipeListener
import com.google.android.material.snackbar.Snackbar
import kotlinx.android.synthetic.main.dialog_fragment_product_search.*
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductSearchDialogFragment : BaseDialogFragment(),
    CompilationProductMenuBottomDialog.CompilationProductMenuListener,
    SelectCompilationDialogFragment.CompilationSelectListener {
    private val model: ProductSearchViewModel by viewModel()
    private lateinit var productsAdapter: ProductSearchRecyclerAdapter
    private lateinit var historySearchAdapter: SearchHistoryRecyclerAdapter
    private var progressDialog: ProgressDialogFragment? = null
    /**
     * Set together with transactionAction in productClicked and cleared in
     * navigateToProductDetails, so navigation happens only for a tap that is still pending.
     */
    private var transactionExtras: FragmentNavigator.Extras? = null
    private var transactionAction: CatalogFragmentDirections.ActionCatalogFragmentToProductDetailsFragment? = null
    private val compilationModel: SelectCompilationSharedViewModel by viewModel()
    /**
     * Set when the compilation picker opens and read when a compilation is chosen; while it is
     * null, onSelectedCompilation does nothing.
     */
    private var currentProductId: String? = null
    private var currentCompilationId: Int = 0


    override fun getLayout() = R.layout.dialog_fragment_product_search

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        productsAdapter = ProductSearchRecyclerAdapter(
            ::productClicked,
            ::addProductToCartClicked,
            ::addToFavorite,
            ::removeFromFavorite,
            ::itemLongClickListener
        )
        historySearchAdapter = SearchHistoryRecyclerAdapter(
            ::itemHistoryClickListener,
            ::itemHistoryDeleteListener
        )
        progressDialog = ProgressDialogFragment.newInstance()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rv_search_products.apply {
            setHasFixedSize(true)
            setDivider(R.drawable.recycler_view_divider)
            adapter = productsAdapter
            // The cast throws unless the RecyclerView already has a LinearLayoutManager when this
            // runs; the model is handed to the listener so that scrolling near the end can ask it
            // for more results.
            addOnScrollListener(
                LoadMoreScrollListener(
                    (layoutManager as LinearLayoutManager),
                    model
                )
            )
        }
        rv_history.apply {
            setHasFixedSize(true)
            adapter = historySearchAdapter
        }

        // Swipe down on the handle drags the dialog and dismisses it once far enough
        iv_compilation_line.setOnTouchListener(
            DialogSwipeListener(
                {
                    // The dialog follows the finger; dragging it by its full height or more closes
                    // it at once.
                    view.translationY = it
                    view.invalidate()
                    if (it >= view.height) {
                        dismiss()
                    }
                    iv_compilation_line.hideKeyboard()
                },
                {
                    // On release this is a Float division, so a height of 800 with an offset of
                    // 500 gives 1.6 and the dialog closes, while an offset of 300 gives about 2.67
                    // and it springs back; an offset of 0 gives Infinity and also springs back.
                    if (view.height / view.translationY < 2) {
                        dismiss()
                    } else {
                        view.animate().setDuration(200).translationY(0F)
                            .start()
                    }
                    iv_compilation_line.hideKeyboard()
                })
        )

        et_search.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s == null) return
                // A non-empty query shows results and an empty one shows history, so clearing the
                // field brings history back.
                if (s.toString().isNotEmpty()) {
                    rv_history.gone()
                    rv_search_products.visible()
                } else {
                    rv_search_products.gone()
                    rv_history.visible()
                }
                model.searchQuery = s.toString()
                // Searching starts only after more than two characters
                if (s.toString().length > 2) {
                    // For example "ab" stores the query and calls clearSearch while the results
                    // list stays visible, and "abc" starts a load.
                    model.loadProducts()
                } else {
                    model.clearSearch()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        observeModel()
    }

    override fun onPause() {
        super.onPause()
        // The query is passed to a history worker only when the current query produced at least
        // one result.
        if (productsAdapter.items.isNotEmpty()) {
            model.createHistoryWorker(
                activity?.applicationContext!!,
                et_search.text.toString()
            )
        }
    }

    private fun observeModel() {
        model.products.observe(viewLifecycleOwner) {
            productsAdapter.items = it
        }

        model.productAdded.observe(viewLifecycleOwner) {
            showSnackbar(
                ll_search_root,
                getString(R.string.snackbar_added_to_cart, it.name),
                Snackbar.LENGTH_SHORT
            )
        }

        model.productDetails.observe(viewLifecycleOwner) {
            // The second value is the flag passed to getProductDetails. productClicked passes
            // false, so its details lead to navigation, while the compilation path passes true and
            // only fetches the details.
            if (!it.second) {
                navigateToProductDetails(it.first)
            }
        }

        model.searchHistory.observe(viewLifecycleOwner) {
            historySearchAdapter.items = it
        }

        compilationModel.addProductToCompilation.observe(viewLifecycleOwner) {
            if (it) {
                showSnackbar(
                    ll_search_root,
                    getString(R.string.snackbar_added_to_compilation),
                    Snackbar.LENGTH_SHORT
                )
            }
        }
    }

    internal fun productClicked(
        product: ProductsResponseItem,
        imageView: ImageView
    ) {
        // The image URL, or the product id when there is no image, serves both as the
        // shared-element name and as the image URI given to the details screen, so both ends of
        // the transition use the same key.
        transactionExtras =
            FragmentNavigatorExtras(imageView to (product.image ?: product.id))
        transactionAction =
            CatalogFragmentDirections.actionCatalogFragmentToProductDetailsFragment(
                DeepLinkParams(null)
            ).apply {
                setImageUri(product.image ?: product.id)
            }
        // The query is recorded before the details are requested, so it is kept even if navigation
        // does not happen.
        model.createHistory(et_search.text.toString())
        model.getProductDetails(product.id, false)
    }

    internal fun addProductToCartClicked(product: ProductsResponseItem) {
        model.createHistory(et_search.text.toString())
        model.addToCart(product)
    }

    private fun navigateToProductDetails(
        productDetails: ProductDetailsResponse
    ) {
        // Both pending values must be present to navigate; they are cleared and the dialog is
        // dismissed whether or not navigation took place.
        if (transactionAction != null && transactionExtras != null) {
            transactionAction?.setProductDetails(productDetails)
            findNavController().navigate(transactionAction!!, transactionExtras!!)
        }
        transactionAction = null
        transactionExtras = null
        dismiss()
    }

    internal fun addToFavorite(item: ProductsResponseItem) {
        model.addToFavorite(item.id)
    }

    internal fun removeFromFavorite(item: ProductsResponseItem) {
        model.removeFromFavorite(item.id)
    }

    internal fun itemLongClickListener(product: ProductsResponseItem) {
        // The menu is shown in the child fragment manager, and this fragment implements the menu's
        // listener interface, so its choices come back to the overrides below.
        CompilationProductMenuBottomDialog.newInstance(product).show(
            childFragmentManager,
            CompilationProductMenuBottomDialog.javaClass.canonicalName
        )
    }

    internal fun itemHistoryClickListener(request: String) {
        // Setting the text runs the TextWatcher, so picking a history entry switches the visible
        // list and, for more than two characters, starts a search.
        et_search.setText(request)
    }

    internal fun itemHistoryDeleteListener(searchHistoryId: Int) {
        model.deleteHistory(searchHistoryId)
    }

    override fun onAddToCartSelected(product: ProductsResponseItem) {
        // A cart action from the menu goes through the same path as the row button, so the query
        // is recorded in history here as well.
        addProductToCartClicked(product)
    }

    override fun onAddRemoveToFavouriteSelected(product: ProductsResponseItem) {
        // Which call is made depends on the product's current favorite flag.
        if (!product.favorite) addToFavorite(product) else removeFromFavorite(product)
    }

    override fun onAddToCompilationSelected(productId: String) {
        // Stored so that onSelectedCompilation, which receives only the compilation id, knows
        // which product to add.
        currentProductId = productId
        SelectCompilationDialogFragment.newInstance(0).show(
            childFragmentManager,
            SelectCompilationDialogFragment::class.simpleName
        )
    }

    override fun onSelectedCompilation(compilationId: Int) {
        currentProductId?.let {
            currentCompilationId = compilationId
            // Passing true fetches the details without navigating, because the productDetails
            // observer acts only on false; success of the add is reported by the
            // addProductToCompilation observer.
            model.getProductDetails(productId = it, mixpanel = true)
            compilationModel.addProductToCompilation(compilationId = currentCompilationId, it)
        }
    }

    override fun onShareSelected(article: String) {
        // Sends the product's deep link as plain text through the system chooser, with the same
        // string used as the subject and the chooser title.
        val share = Intent(Intent.ACTION_SEND)
        share.type = "text/plain"
        share.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.text_product_share_subject))
        share.putExtra(
            Intent.EXTRA_TEXT,
            DeepLinkUtil.generateDeepLinkURL(
                article, type = DeepLinkType.PRODUCT
            )
        )
        startActivity(Intent.createChooser(share, getString(R.string.text_product_share_subject)))
    }
}
