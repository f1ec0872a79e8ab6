/*
 * Shows the user's favourite products in a two-column grid with local search filtering, and passes
 * product taps and cart, favourite and compilation actions to FavoriteViewModel and
 * SelectCompilationSharedViewModel. A product tap stores a pending navigation action and
 * shared-element extras, then asks the model for details. The productDetails observer completes
 * that navigation and clears the pending pair. The compilation flow spans two dialogs: the bottom
 * menu reports a product id, kept in currentProductId until the select dialog returns a
 * compilation id. The enter transition is postponed until the first pre-draw.
 */
package com.brisavel.sabotage.ui.favorite

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.brisavel.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.catalog.model.Favorite
import com.brisavel.sabotage.ui.compilation.bottom.CompilationProductMenuBottomDialog
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.extension.visible
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.viewModel

class FavoriteFragment : BaseFragment(), CompilationProductMenuBottomDialog.CompilationProductMenuListener,
    SelectCompilationDialogFragment.CompilationSelectListener {

    /**
     * Pending navigation built in productClicked and consumed by navigateToProductDetails, so a
     * details response only navigates when a tap has set both this field and transactionExtras.
     */
    private var transactionAction: FavoriteFragmentDirections.ActionFavoriteFragmentToProductDetailsFragment? = null
    private var transactionExtras: FragmentNavigator.Extras? = null

    /**
     * Set by the bottom-menu callback just before the select dialog opens, so
     * onSelectedCompilation knows which product to add.
     */
    private var currentProductId: String? = null
    private val model: FavoriteViewModel by viewModel()
    private var currentCompilationId = 0
    private lateinit var favoriteAdapter: FavoriteRecyclerAdapter

    private val compilationModel: SelectCompilationSharedViewModel by viewModel()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The adapter is created in onCreate rather than with the view, so it outlives view
        // recreation; onDestroyView detaches it from the old RecyclerView.
        favoriteAdapter = FavoriteRecyclerAdapter(::productClicked, ::addProductToCartClicked,
            ::addToFavorite, ::removeFromFavorite, ::itemLongClickListener)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.hideKeyboard()
        // Held until the doOnPreDraw callback below, so the shared product image is laid out
        // before the transition starts.
        postponeEnterTransition()

        requireView().findViewById<RecyclerView>(R.id.rv_favorite_products).apply {
            setHasFixedSize(true)
            adapter = favoriteAdapter
            layoutManager = GridLayoutManager(activity?.applicationContext, 2)
        }

        requireView().findViewById<TextView>(R.id.tv_favorite_clear).setOnClickListener {
            model.removeFavoritesAll()
        }

        requireView().findViewById<ImageView>(R.id.iv_favorite_back).setOnClickListener {
            findNavController().popBackStack()
        }

        requireView().findViewById<EditText>(R.id.et_search).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            // Filtering is local: a case-insensitive substring match of each name against the
            // typed text, plus visible == true. For example, "SHI" keeps "T-shirt". Clearing the
            // text restores all visible products; the model is not queried again.
            override fun afterTextChanged(s: Editable?) {
                s?.let {
                    if (it.toString().isNotEmpty()) {
                        model.products.value?.let { products ->
                            val result = products.filter { product ->
                                product.name.toLowerCase().contains(it.toString().toLowerCase())
                                        && product.visible == true
                            }
                            favoriteAdapter.setItems(result)
                        }
                    } else {
                        model.products.value?.let { products ->
                            val result = products.filter { product -> product.visible == true }
                            favoriteAdapter.setItems(result)
                        }
                    }
                }
            }
        })

        observeModel()

        view.doOnPreDraw {
            startPostponedEnterTransition()
        }
    }

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_favorite

    private fun observeModel() {
        with(model) {
            progress.observe(viewLifecycleOwner, ::showProgressBar)
            errorMessage.observe(viewLifecycleOwner, ::showToast)

            // The boolean says the request came from the compilation flow (onSelectedCompilation
            // passes true), so only requests made from a product tap, which pass false, lead to
            // navigation.
            productDetails.observe(viewLifecycleOwner, { pair ->
                if (!pair.second)
                    navigateToProductDetails(pair.first)
            })

            // A null or empty list shows the placeholder and hides the clear button. Otherwise
            // only visible items reach the adapter, so a list where every item is hidden shows an
            // empty grid, not the placeholder. A new list also replaces any search-filtered items.
            products.observe(viewLifecycleOwner, { list ->
                if (list == null || list.isEmpty()) {
                    requireView().findViewById<RecyclerView>(R.id.rv_favorite_products).gone()
                    requireView().findViewById<TextView>(R.id.tv_favorite_clear).gone()
                    requireView().findViewById<TextView>(R.id.tv_favorite_placeholder).visible()
                } else {
                    requireView().findViewById<RecyclerView>(R.id.rv_favorite_products).visible()
                    requireView().findViewById<TextView>(R.id.tv_favorite_placeholder).gone()
                    requireView().findViewById<TextView>(R.id.tv_favorite_clear).visible()
                    favoriteAdapter.setItems(list.filter { product -> product.visible == true })
                }
            })

            shimmer.observe(viewLifecycleOwner, { visibility ->
                if (visibility) requireView().findViewById<ShimmerFrameLayout>(R.id.sfl_favorite).visible()
                else requireView().findViewById<ShimmerFrameLayout>(R.id.sfl_favorite).gone()
            })

            productAdded.observe(viewLifecycleOwner, { product ->
                showSnackbar(requireView().findViewById<ConstraintLayout>(R.id.cl_favorite_root),
                    getString(com.brisavel.sabotage.R.string.snackbar_added_to_cart, product.name),
                    Snackbar.LENGTH_SHORT)
            })
        }

        // Another destination can return a Favorite through this entry's saved state under this
        // key when it pops back here. The model then refreshes the product with that id.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Favorite>("KEY_PRODUCT_FAVORITE")
            ?.observe(viewLifecycleOwner, { favorite ->
                model.updateProducts(favorite.id)
            })

        // Only success is reported; a false result shows nothing here.
        compilationModel.addProductToCompilation.observe(viewLifecycleOwner, { isSuccessful ->
            if (isSuccessful) {
                showSnackbar(requireView().findViewById<ConstraintLayout>(R.id.cl_favorite_root),
                    getString(com.brisavel.sabotage.R.string.snackbar_added_to_compilation), Snackbar.LENGTH_SHORT)
            }
        })
    }

    private fun navigateToProductDetails(productDetails: ProductDetailsResponse) {
        // Navigates only when both pending fields are set. Both are cleared either way, so a later
        // details emission without a fresh tap is dropped.
        transactionExtras?.let { extras ->
            transactionAction?.let {
                it.setProductDetails(productDetails)
                findNavController().navigate(it, extras)
            }
        }
        transactionAction = null
        transactionExtras = null
    }

    fun productClicked(position: Int, product: ProductsResponseItem, imageView: ImageView) {
        // Scrolls the grid toward the tapped item.
        requireView().findViewById<RecyclerView>(R.id.rv_favorite_products).smoothScrollToPosition(position)
        // The transition name is the image value, or the product id when there is no image. The
        // same value is passed as the image uri, so both screens use one shared-element name.
        transactionExtras = FragmentNavigatorExtras(imageView to (product.image ?: product.id))
        transactionAction = FavoriteFragmentDirections.actionFavoriteFragmentToProductDetailsFragment(DeepLinkParams(null))
        transactionAction?.apply {
            setImageUri(product.image ?: product.id)
        }
        // The false flag marks this request as one that should navigate once details arrive.
        model.getProductDetails(product.id, false)
    }

    fun addProductToCartClicked(product: ProductsResponseItem) {
        model.addToCart(product)
    }

    fun addToFavorite(item: ProductsResponseItem) {
        model.addToFavorite(item.id)
    }

    fun removeFromFavorite(item: ProductsResponseItem) {
        model.removeFromFavorite(item.id)
    }

    fun itemLongClickListener(product: ProductsResponseItem) {
        // The bottom menu reports the user's choice through the CompilationProductMenuListener
        // callbacks below.
        CompilationProductMenuBottomDialog.newInstance(product).show(childFragmentManager,
            CompilationProductMenuBottomDialog::class.simpleName)
    }

    override fun onAddToCartSelected(product: ProductsResponseItem) {
        addProductToCartClicked(product = product)
    }

    override fun onAddRemoveToFavouriteSelected(product: ProductsResponseItem) {
        // Toggles based on the favourite flag carried by the product handed to the menu.
        if (!product.favorite) addToFavorite(product) else removeFromFavorite(product)

    }

    override fun onAddToCompilationSelected(productId: String) {
        currentProductId = productId
        SelectCompilationDialogFragment.newInstance(0).show(childFragmentManager, SelectCompilationDialogFragment::class.java.canonicalName)

    }

    /**
     * Does nothing if no product was recorded. Otherwise it requests details with the flag set to
     * true, which the observer ignores for navigation, and adds the product to the chosen
     * compilation. Success is shown by the addProductToCompilation observer.
     */
    override fun onSelectedCompilation(compilationId: Int) {
        currentProductId?.let {
            currentCompilationId = compilationId
            model.getProductDetails(it, true)
            compilationModel.addProductToCompilation(compilationId, it)
        }
    }

    override fun onShareSelected(article: String) {
        val shareIntent = Intent(Intent.ACTION_SEND)
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(com.brisavel.sabotage.R.string.text_product_share_subject))
        // The shared text is a product deep link built from the article. The chooser below lets
        // the user pick the receiving app.
        shareIntent.putExtra(Intent.EXTRA_TEXT, DeepLinkUtil.generateDeepLinkURL(article, DeepLinkType.PRODUCT))
        startActivity(Intent.createChooser(shareIntent, getString(com.brisavel.sabotage.R.string.text_product_share_subject)))
    }

    override fun onDestroyView() {
        // Drop the adapter once the list leaves the window so it does not hold on to the old views
        requireView().findViewById<RecyclerView>(R.id.rv_favorite_products)
            .addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewDetachedFromWindow(v: View) {
                    (v as RecyclerView).adapter = null
                }

                override fun onViewAttachedToWindow(v: View) {}
            })
        super.onDestroyView()
    }
}
