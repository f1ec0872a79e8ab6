/*
 * Shows one product's detail screen from a product passed in navigation arguments, and lets the
 * user add it to the cart, toggle it as a favourite, add it to a compilation, share it, and open
 * brand, supplier and info dialogs. onCreate logs a content-view event, and onViewCreated then
 * stores the argument in productDetails before any other method runs. onViewCreated also postpones
 * the shared-element transition until Glide finishes loading the image, requests the product
 * count, fills the views, sets listeners and starts observing both view models. Observers write
 * results back into the views and into productDetails.favorite. The bottom menu and the
 * compilation picker call back into this fragment through the two listener interfaces.
 */
package com.brisavel.sabotage.ui.catalog.details

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.view.setPadding
import androidx.interpolator.view.animation.FastOutSlowInInterpolator
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import androidx.transition.TransitionInflater
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.brand.BrandDialogFragment
import com.brisavel.sabotage.ui.catalog.details.dialog.SupplierDescriptionFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment
import com.brisavel.sabotage.ui.compilation.select.SelectCompilationSharedViewModel
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.ui.dialogs.bottom.ProductMenuBottomDialog
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.EventUtil
import com.brisavel.sabotage.utils.extension.dpToPx
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.getImageUrlByUuid
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.joanfuentes.hintcase.HintCase
import com.joanfuentes.hintcaseassets.hintcontentholders.ByLayoutHintContentHolder
import com.joanfuentes.hintcaseassets.shapeanimators.RevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapeanimators.UnrevealCircleShapeAnimator
import com.joanfuentes.hintcaseassets.shapes.CircularShape
import com.stfalcon.imageviewer.StfalconImageViewer
import kotlinx.android.synthetic.main.fragment_product_details.*
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

class ProductDetailsFragment : BaseFragment(), ProductMenuBottomDialog.ProductMenuListener,
  SelectCompilationDialogFragment.CompilationSelectListener {


  /**
   * Supplies the product count, the cart and favourite actions, and the progress and error streams
   * observed in observeModel.
   */
  private val model: ProductDetailsViewModel by viewModel()
  /**
   * Handles adding this product to a compilation once the user picks one in
   * SelectCompilationDialogFragment.
   */
  private val compilationModel: SelectCompilationSharedViewModel by viewModel()
  private val args: ProductDetailsFragmentArgs by navArgs()
  /**
   * Used only to log a failure to read the navigation arguments in onCreate.
   */
  private val crashlytics = FirebaseCrashlytics.getInstance()
  private val eventUtil: EventUtil by inject()
  /**
   * Holds the delayed tip callback so onDestroyView can cancel it before the views it targets are
   * gone.
   */
  private val tipHandler = Handler()


  /**
   * Set only in onViewCreated, after the null check on the argument; reading it before then throws
   * UninitializedPropertyAccessException.
   */
  private lateinit var productDetails: ProductDetailsResponse

  override fun getLayout() = R.layout.fragment_product_details

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The analytics event is logged only for non-B2B profiles.
    if (!model.isB2BProfile()) {
      // Reading navArgs throws when the fragment has no arguments, so the read is wrapped and any
      // failure is only logged.
      try {
        val productDetails = args.productDetails
        eventUtil.logEvent(
            "fb_mobile_content_view",
            hashMapOf(
                "fb_content_id" to productDetails?.id.toString(),
                "fb_currency" to "UAH",
                "_valueToSum" to (productDetails?.price ?: 0)
            )
        )
      } catch (e: Exception) {
        crashlytics.log("ProductDetailsFragmentArgs exception ${e.stackTrace}")
      }
    }
  }

  override fun onDestroy() {
    super.onDestroy()
  }

  override fun onDestroyView() {
    // Cancels a tip still waiting in its 500 ms delay, so it never runs against a destroyed view.
    tipHandler.removeCallbacksAndMessages(null)
    super.onDestroyView()
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // The shown flag is set only when the hint is closed, so leaving the screen before closing it
    // means the tip appears again next time.
    if (!model.isTipProductDetailShowed()) {
      tipHandler.postDelayed({
        val bottomContentHolder = ByLayoutHintContentHolder(R.layout.tip_product_detail)
        HintCase(requireActivity().window.decorView)
            .setTarget(image_menu, CircularShape(), false)
            .setShapeAnimators(RevealCircleShapeAnimator(), UnrevealCircleShapeAnimator())
            .setExtraBlock(bottomContentHolder)
            .setOnClosedListener {
              model.setTipProductDetailShowed()
            }.show()
      }, 500)
    }
    val productDetailsArg = args.productDetails
    // With no product, the screen pops itself and returns, so no listeners, observers or views are
    // set up.
    if (productDetailsArg == null) {
      findNavController().popBackStack()
      return
    } else {
      productDetails = productDetailsArg
    }
    // Uses the platform move transition with an ease curve for the shared image coming from the
    // previous screen.
    with(TransitionInflater.from(requireContext())
        .inflateTransition(android.R.transition.move)!!) {
      interpolator = FastOutSlowInInterpolator()
      sharedElementEnterTransition = this
    }
    // The transition resumes in either Glide callback in showProductDetails, so it waits until the
    // image loads or fails.
    postponeEnterTransition()

    // The result arrives later through productCounts, which sets the counter's bounds.
    model.getProductCount(productDetails.id)
    showProductDetails(productDetails = productDetails)
    setListeners()
    observeModel()
  }

  private fun setListeners() {
    iv_product_details_close.setOnClickListener {
      findNavController().popBackStack()
    }

    // A null visible counts as visible. For example, quantity 3 with visible null enables the
    // button, while quantity 0 disables it and shows the no-stock text.
    val isAvailableForAdd =
            (productDetails.quantity > 0 && (productDetails.visible != false))
    with(b_product_add_to_cart_2) {
      if (isAvailableForAdd) {
        setOnClickListener {
          addToCart()
        }
      } else {
        // Clears any listener set earlier, so a disabled button cannot still add to the cart.
        setOnClickListener(null)
      }
      text = if (isAvailableForAdd) context.getString(
              R.string.item_catalog_to_card
      ) else context.getString(R.string.button_no_stocks)
      isEnabled = isAvailableForAdd
    }

    ib_style.setOnClickListener {
      // Each known style value maps to its own info text; any other value, including null, falls
      // back to the classic text.
      showInfoDialog(when (productDetails.style) {
        "Фанки" -> getString(R.string.text_info_style_funky)
        "Рок-н-рол" -> getString(R.string.text_info_style_rock)
        "Классик" -> getString(R.string.text_info_style_classic)
        else -> getString(R.string.text_info_style_classic)
      })
    }
    iv_supplier.setOnClickListener {
      showSupplierDetail()
    }
  }

  private fun showInfoDialog(text: String) {
    val dialog = InfoDialogFragment.newInstance(text)
    dialog.show(childFragmentManager, InfoDialogFragment::class.simpleName)
  }

  private fun observeModel() {
    with(model) {
      progress.observe(viewLifecycleOwner) { showProgressBar(it) }

      errorMessage.observe(viewLifecycleOwner) { showToast(it) }

      productAdded.observe(viewLifecycleOwner) {
        val snackbar = getString(R.string.snackbar_added_to_cart, productDetails.name)
        showSnackbar(cl_product_details_root, snackbar, -1)
      }

      productCounts.observe(viewLifecycleOwner) {
        // The limit is stock plus booked units minus the model's count. With quantity 5,
        // bookingQuantity 2 and a count of 4, the counter runs from 1 to 3. A count of 7 or more
        // pins it at 0, which addToCart then ignores.
        if (it >= productDetails.quantity + productDetails.bookingQuantity) {
          cv_product_details_count.minNumber = 0
          cv_product_details_count.number = 0
          cv_product_details_count.maxNumber = 0
        } else {
          cv_product_details_count.minNumber = 1
          cv_product_details_count.number = 1
          cv_product_details_count.maxNumber = productDetails.quantity + productDetails.bookingQuantity - it
        }
      }

      favorite.observe(viewLifecycleOwner) {
        updateFavorite(it)
        // Keeps the local flag in step so the next tap on favourite picks the opposite action.
        productDetails.favorite = it
      }
    }
    with(compilationModel) {
      addProductToCompilation.observe(viewLifecycleOwner) {
        // Only a true result shows the snackbar.
        if (it) {
          val snackbar = getString(R.string.snackbar_added_to_compilation)
          showSnackbar(cl_product_details_root, snackbar, -1)
        }
      }
    }
  }

  private fun updateFavorite(isFavorite: Boolean) {
    if (isFavorite) {
      iv_favorite.setImageDrawable(
              iv_favorite.context.getDrawable(
                      R.drawable.ic_favorite_checked
              )
      )
    } else {
      iv_favorite.setImageDrawable(
              iv_favorite.context.getDrawable(
                      R.drawable.ic_favorite_unchecked
              )
      )
    }
  }

  private fun showProductDetails(productDetails: ProductDetailsResponse) {
    with(iv_product_details_image) {
      // The transition name must equal the one given to the image on the previous screen, or the
      // shared element won't pair.
      transitionName = args.imageUri
    }
    Glide.with(iv_product_details_image)
            .load(getImageUrlByUuid(productDetails.uuid))
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(R.drawable.img_placeholder)
            .listener(object : RequestListener<Drawable> {
              override fun onResourceReady(
                  resource: Drawable,
                  model: Any,
                  target: Target<Drawable>,
                  dataSource: DataSource,
                  isFirstResource: Boolean
              ): Boolean {
                startPostponedEnterTransition()
                // Returning false lets Glide still put the image or the error placeholder into the
                // view.
                return false
              }

              override fun onLoadFailed(
                  e: GlideException?,
                  model: Any?,
                  target: Target<Drawable>?,
                  isFirstResource: Boolean
              ): Boolean {
                // Starting the transition on failure too keeps the postponed screen from staying
                // hidden.
                startPostponedEnterTransition()
                return false
              }

            })
            .into(iv_product_details_image)

    // Opens a zoomable full-screen viewer holding only this product's image, drawn on white with
    // 100 dp padding.
    iv_product_details_image.setOnClickListener {
      val url = getImageUrlByUuid(productDetails.uuid)
      StfalconImageViewer.Builder<String>(requireContext(), arrayOf(url)) { view, image ->
        view.setBackgroundColor(view.resources.getColor(R.color.white))
        view.setPadding(100.0f.dpToPx(requireContext()).toInt())
        Glide.with(view.context)
                .load(url)
                .skipMemoryCache(false)
                .into(view)
      }.allowSwipeToDismiss(true)
              .allowZooming(true)
              .withHiddenStatusBar(false)
              .show(true)
    }


    productDetails.supplierEntity?.let {
      Glide.with(iv_supplier)
              .load(it.photo)
              .error(R.drawable.img_placeholder)
              .into(iv_supplier)
    }

    productDetails.supplierEntity?.let {
      Glide.with(iv_supplier)
              .load(it.photo)
              .error(R.drawable.img_placeholder)
              .into(iv_supplier)
    }

    tv_product_details_name.text = productDetails.name
    updateFavorite(productDetails.favorite)
    iv_favorite.setOnClickListener { onClickFavourite() }
    // With no brand, the text is empty and the underline span covers zero characters.
    val brand = productDetails.brandEntity?.name ?: ""
    val spannableString = SpannableString(brand)
    spannableString.setSpan(
            UnderlineSpan(),
            0,
            spannableString.length,
            0
    )
    tv_product_details_brand.text = spannableString
    tv_product_details_brand.setOnClickListener {
      // Tapping the brand does nothing when the product has no brand.
      productDetails.brandEntity?.let {
        showBrandDetails(it)
      }
    }
    tv_product_details_region.text = productDetails.countryEntity?.value ?: ""
    tv_product_details_translit.text = productDetails.transcription
    tv_product_details_translit.visibility =
            if (productDetails.transcription != null) View.VISIBLE else View.GONE
    tv_product_details_code.text =
            getString(R.string.product_details_code, productDetails.article)
    tv_product_details_quantity.text =
            getString(R.string.product_details_quantity, productDetails.quantity)
    // A bookingQuantity of 0 shows the plain stock text. Otherwise both numbers are shown; for
    // example, 4 in stock with 2 booked uses the booking format with 4 and 2.
    if (productDetails.bookingQuantity == 0) {
      tv_product_details_quantity.text =
              getString(R.string.product_details_quantity, productDetails.quantity)
    } else {
      tv_product_details_quantity.text = getString(
              R.string.product_details_quantity_with_booking,
              productDetails.quantity,
              productDetails.bookingQuantity
      )
    }

    // The supplier text is set only for a non-empty name; otherwise the view keeps its layout
    // text.
    if (productDetails.supplierEntity?.name.isNullOrEmpty().not()) {
      tv_product_details_supplier.text =
              getString(R.string.product_details_supplier, productDetails.supplierEntity?.name
              ?: "")
    }

    tv_product_details_price.text =
            getString(R.string.item_catalog_price, productDetails.price.toString())
    tv_product_details_volume.text =
            getString(R.string.item_detail_per_volume, productDetails.volume.toString())
    tv_product_details_sort.text = productDetails.composition

    // An empty or missing sweetness hides its value, title, info button and divider together.
    if (productDetails.sweetnessEntity?.value.isNullOrEmpty().not()) {
      tv_product_details_sweet.text = productDetails.sweetnessEntity?.value
              ?: ""
    } else {
      gone(tv_product_details_sweet)
      gone(v_product_details_line_1)
      gone(tv_product_details_sweet_title)
      gone(ib_sweet)
    }

    tv_product_details_type.text = productDetails.type

    // An empty or missing colour hides the value and its divider.
    if (productDetails.colorEntity?.value.isNullOrEmpty().not()) {
      tv_product_details_color.text = productDetails.colorEntity?.value
              ?: ""
    } else {
      gone(tv_product_details_color)
      gone(v_product_details_line_3)
    }

    tv_product_details_style.text = productDetails.style
    // A null style hides its title, info button, value and divider.
    if (productDetails.style == null) {
      tv_product_details_style_title.visibility = View.GONE
      ib_style.visibility = View.GONE
      tv_product_details_style.visibility = View.GONE
      v_product_details_line_5.visibility = View.GONE
    }
    tv_product_details_vintage.text = productDetails.year.toString()
    tv_product_details_description.text = productDetails.description

    image_menu.setOnClickListener {
      showBottomMenu(productDetails)
    }
  }

  private fun onClickFavourite() {
    // Chooses the action from the current flag; the favorite observer then updates both the icon
    // and the flag.
    if (productDetails.favorite) {
      model.removeFromFavorite(productDetails.id)
    } else {
      model.addToFavorite(productDetails.id)
    }
  }

  private fun addToCart() {
    // The counter sits at 0 when nothing more can be added, so this check skips the call in that
    // case.
    if (cv_product_details_count.number > 0) {
      model.addToCart(
              productDetails.id,
              productDetails.supplierId,
              cv_product_details_count.number,
              productDetails.quantity,
              productDetails.bookingQuantity,
              productDetails.price
      )
    }
  }

  private fun showBottomMenu(product: ProductDetailsResponse) {
    val dialogFragment = ProductMenuBottomDialog.newInstance(product)
    // The tag is taken from the dialog's companion object class name.
    dialogFragment.show(childFragmentManager, ProductMenuBottomDialog.javaClass.canonicalName)
  }

  private fun showBrandDetails(brand: BrandEntity) {
    val brandDialogFragment = BrandDialogFragment.newInstance(brand.id)
    brandDialogFragment.show(childFragmentManager, "BrandDialogFragment")
  }

  private fun showSupplierDetail() {
    var supplier: String
    val supplierName: String
    val productSupplier = productDetails.supplierEntity
    // Only an exact match on one fixed supplier name gets its own description; any other supplier,
    // or none, gets the other name and description.
    if (productSupplier?.name == "Wine Bureau") {
      supplierName = "Wine Bureau"
      supplier = getString(R.string.text_description_wine_bureau)
    } else {
      supplierName = "Demo Cellar"
      supplier = getString(R.string.text_description_sabotage)
    }
    // A missing supplier or photo passes an empty string to the dialog.
    val supplierPhoto = productSupplier?.photo ?: ""
    val dialog = SupplierDescriptionFragment.newInstance(supplierName, supplier, supplierPhoto)
    dialog.show(childFragmentManager, SupplierDescriptionFragment::class.simpleName)
  }

  /**
   * Called from the bottom menu and follows the same path as the cart button, including the count
   * check.
   */
  override fun onAddToCartSelected() {
    addToCart()
  }

  override fun onAddRemoveToFavouriteSelected() {
    onClickFavourite()
  }

  override fun onAddToCompilationSelected() {
    // Selection comes back through onSelectedCompilation.
    val dialog = SelectCompilationDialogFragment.newInstance(0)
    dialog.show(
            childFragmentManager, SelectCompilationDialogFragment::class.java.canonicalName
    )
  }

  override fun onSelectedCompilation(compilationId: Int) {
    // Reads the id from the navigation arguments rather than from productDetails.
    compilationModel.addProductToCompilation(compilationId, args.productDetails?.id!!)
  }

  override fun onShareSelected() {
    shareProduct()
  }

  private fun shareProduct() {
    // Shares plain text whose body is a product deep link built from the id, with the chooser
    // title reusing the subject string.
    val sharingIntent = Intent(Intent.ACTION_SEND)
    sharingIntent.type = "text/plain"
    sharingIntent.putExtra(
            Intent.EXTRA_SUBJECT,
            getString(R.string.text_product_share_subject)
    )
    sharingIntent.putExtra(
            Intent.EXTRA_TEXT,
            DeepLinkUtil.generateDeepLinkURL(productDetails.id, DeepLinkType.PRODUCT)
    )
    startActivity(
            Intent.createChooser(
                    sharingIntent, getString(
                    R.string.text_product_share_subject
            )
            )
    )
  }
}
