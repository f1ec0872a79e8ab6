/*
 * Shows one brand's details in a dialog and lets the user add its products to the cart. The brand
 * id comes from the arguments set by newInstance, and onCreate asks the view model to load that
 * brand. onViewCreated builds the product list and the swipe-to-dismiss handle, then observes the
 * view model. Each brandDetails result is bound into the views by showData, and each productAdded
 * result shows a snackbar. The adapter has to exist before observing starts, because showData
 * writes its items.
 */
package com.brisavel.sabotage.ui.brand

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View

import androidx.core.view.isVisible
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.BrandDetailsResponse
import com.brisavel.sabotage.ui.base.BaseDialogFragment
import com.brisavel.sabotage.utils.CustomTabUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.listener.DialogSwipeListener
import com.google.android.material.snackbar.Snackbar

import kotlinx.android.synthetic.main.dialog_fragment_brand.*

import org.koin.androidx.viewmodel.ext.android.viewModel

class BrandDialogFragment : BaseDialogFragment() {

    private val model: BrandViewModel by viewModel()

    private lateinit var productsAdapter: ProductsRecyclerAdapter

    override fun getLayout(): Int = R.layout.dialog_fragment_brand

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // With no arguments or no stored id, an empty string is passed on as the brand id.
        val brandId = arguments?.getString(EXTRA_BRAND_ID, "").orEmpty()
        // The load starts here rather than in onViewCreated, so it runs once per fragment instance
        // and not again each time the view is rebuilt.
        model.getBrandDetails(brandId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter is created before observeModel runs; if an emission arrived first, showData
        // would touch an uninitialized lateinit.
        productsAdapter = ProductsRecyclerAdapter(::onProductBuyClicked)
        // Vertical scrolling is turned off, so the list never scrolls by itself.
        rv_brand_products.layoutManager = object : LinearLayoutManager(context) {
            override fun canScrollVertically() = false
        }
        rv_brand_products.setHasFixedSize(true)
        rv_brand_products.adapter = productsAdapter

        // onMove moves the whole dialog view with the finger and dismisses it once it is dragged
        // its full height. On release, height / translationY under 2 means it was dragged past
        // half its height. For example, 800 / 500 = 1.6 dismisses, while 800 / 300 ≈ 2.67 animates
        // back to 0. A translation of 0 gives Infinity, which snaps back.
        iv_brand_line.setOnTouchListener(DialogSwipeListener(
            onMove = { translation ->
                view.translationY = translation
                view.invalidate()
                if (translation >= view.height) dismiss()
            },
            onUp = {
                if (view.height / view.translationY < 2) dismiss()
                else view.animate().setDuration(200).translationY(0F).start()
            })
        )

        observeModel()
    }

    private fun observeModel() {
        // Both observers are bound to viewLifecycleOwner, so they stop when the view is destroyed.
        model.brandDetails.observe(viewLifecycleOwner, Observer {
            showData(it)
        })
        model.productAdded.observe(viewLifecycleOwner, Observer {
            // The added product's name fills the snackbar message.
            showSnackbar(
                ll_brand_root,
                getString(R.string.snackbar_added_to_cart, it.name),
                Snackbar.LENGTH_SHORT
            )
        })
    }

    @SuppressLint("SetTextI18n")
    private fun showData(brandDetailsResponse: BrandDetailsResponse) {
        tv_brand_name.text = brandDetailsResponse.name

        // The year text is set even while hidden. A null or 0 year only hides the view.
        tv_brand_year.isVisible = brandDetailsResponse.year != null && brandDetailsResponse.year != 0
        tv_brand_year.text = when {
            // The long format adds grapevineAge when it is neither null nor 0.
            brandDetailsResponse.grapevineAge != null && brandDetailsResponse.grapevineAge != 0 -> getString(R.string.brand_year_long, brandDetailsResponse.year, brandDetailsResponse.grapevineAge)
            else -> getString(R.string.brand_year_short, brandDetailsResponse.year)
        }

        tv_brand_region.isVisible = brandDetailsResponse.countryEntity != null || brandDetailsResponse.regionEntity != null
        tv_brand_region.text = when {
            // With both present this gives "country/region". With one missing, the other is shown
            // alone, and a null value becomes an empty string.
            brandDetailsResponse.countryEntity != null && brandDetailsResponse.regionEntity != null -> "${brandDetailsResponse.countryEntity?.value}/${brandDetailsResponse.regionEntity?.value}"
            brandDetailsResponse.countryEntity == null -> brandDetailsResponse.regionEntity?.value
            else -> brandDetailsResponse.countryEntity?.value
        } ?: ""

        tv_brand_website.isVisible = brandDetailsResponse.website != null
        tv_brand_website.text = SpannableString(brandDetailsResponse.website.orEmpty()).apply {
            setSpan(UnderlineSpan(), 0, this.length, 0)
        }
        // The site opens in a custom tab, and only while the fragment still has a context.
        tv_brand_website.setOnClickListener { context?.run { CustomTabUtil.show(this, brandDetailsResponse.website.orEmpty()) } }

        // These rows, like the square rows below, are always hidden whatever the response holds.
        ll_brand_apelasion.isVisible = false
        v_brand_apelasion.isVisible = false

        ll_brand_agriculture_type.isVisible = brandDetailsResponse.agricultureType.isNullOrEmpty().not()
        v_brand_agriculture_type.isVisible = brandDetailsResponse.agricultureType.isNullOrEmpty().not()
        tv_brand_agriculture_type.text = brandDetailsResponse.agricultureType

        ll_brand_volume.isVisible = brandDetailsResponse.volume != 0 && brandDetailsResponse.volume != null
        v_brand_volume.isVisible = brandDetailsResponse.volume != 0 && brandDetailsResponse.volume != null
        tv_brand_volume.text = getString(R.string.brand_volume, brandDetailsResponse.volume)

        ll_brand_soil_type.isVisible = brandDetailsResponse.soilType.isNullOrEmpty().not()
        v_brand_soil_type.isVisible = brandDetailsResponse.soilType.isNullOrEmpty().not()
        tv_brand_soil_type.text = brandDetailsResponse.soilType

        ll_brand_square.isVisible = false
        v_brand_square.isVisible = false

        ll_brand_grapevine_age.isVisible = brandDetailsResponse.vineyardsAge != null && brandDetailsResponse.vineyardsAge != 0
        v_brand_grapevine_age.isVisible = brandDetailsResponse.vineyardsAge != null && brandDetailsResponse.vineyardsAge != 0
        // A null age becomes 0 for both the plural choice and the number, though the row is hidden
        // in that case.
        tv_brand_grapevine_age.text = context?.resources?.getQuantityString(
            R.plurals.brand_grapevine_age,
            brandDetailsResponse.vineyardsAge ?: 0,
            brandDetailsResponse.vineyardsAge ?: 0
        )

        tv_brand_description_short.text = brandDetailsResponse.description
        tv_brand_description_long.text = brandDetailsResponse.description
        // Both description views hold the same text. Each tap swaps which one is visible and flips
        // the toggle label to match.
        tv_brand_description_toggle.setOnClickListener {
            when {
                tv_brand_description_short.isVisible -> {
                    tv_brand_description_short.isVisible = false
                    tv_brand_description_long.isVisible = true
                    tv_brand_description_toggle.setText(R.string.description_toggle_less)
                }
                else -> {
                    tv_brand_description_short.isVisible = true
                    tv_brand_description_long.isVisible = false
                    tv_brand_description_toggle.setText(R.string.description_toggle_more)
                }
            }
        }

        // Only positions whose visible flag is exactly true are listed; null counts as hidden.
        productsAdapter.items = brandDetailsResponse.positions.filter { it.visible == true }

        // The loading view is swapped for the content only after data has been bound.
        sfl_brand.gone()
        nsv_brand.visible()
    }

    private fun onProductBuyClicked(product: BrandDetailsResponse.Position) {
        model.addToCart(product)
    }

    companion object {
        private const val EXTRA_BRAND_ID = "brand_id"

        /**
         * The id is stored in the arguments bundle, which the framework keeps when it recreates
         * the fragment.
         */
        fun newInstance(brandId: String) = BrandDialogFragment().apply {
            arguments = Bundle().apply { putString(EXTRA_BRAND_ID, brandId) }
        }
    }
}
