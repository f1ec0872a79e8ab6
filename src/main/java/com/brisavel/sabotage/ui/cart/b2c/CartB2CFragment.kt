/*
 * Shows the retail cart screen. It renders cart items and an upsell panel from a Koin view model,
 * computes the quantity-discount tier, and drives checkout. The buy button checks the token type,
 * then calls model.getUser. The userLD, getSubLD and sendCodeSub observers either get a sub
 * identifier or send the user to SMS confirmation. onBuyClicked then requests a supplier, and the
 * supplierLd observer opens checkout with discountPercent. The upsell panel's translationY is
 * shared by touch drags, a list scroll listener and two ObjectAnimators. They coordinate through
 * animationProgress, isScrollingUp, startsCollapsed and the model's upsaleShow and
 * upsaleManualHide flags. Adapters are built in onCreate, because onViewCreated attaches them and
 * observeModel writes to them.
 */
package com.brisavel.sabotage.ui.cart.b2c

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.doOnPreDraw
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.FragmentNavigatorExtras
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.facebook.shimmer.ShimmerFrameLayout
import com.brisavel.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import com.brisavel.sabotage.data.entity.catalog.UpSaleProductEntity
import com.brisavel.sabotage.model.CheckoutItemModel
import com.brisavel.sabotage.model.CheckoutModel
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.CartRecyclerAdapter
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.utils.ConnectionLiveData
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.extension.dp2px
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.visible
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import org.koin.androidx.viewmodel.ext.android.viewModel

class CartB2CFragment : BaseFragment() {

    private val model by viewModel<CartB2CViewModel>()

    /**
     * Last known connectivity. It starts true, so the first true emission does not refetch; only a
     * true that follows a false reloads the cart.
     */
    private var connection = true
    /**
     * Created in onCreate. It must exist before observeModel, which both observes it and reads its
     * current value.
     */
    private lateinit var connectionLiveData: ConnectionLiveData
    private val crashlytics = FirebaseCrashlytics.getInstance()

    private lateinit var cartAdapter: CartRecyclerAdapter

    /**
     * Percent of the tier the current quantity has reached. getB2cDiscount sets it on each
     * non-empty cart emission, and it is passed to checkout.
     */
    private var discountPercent = 0

    override fun getLayout(): Int = com.brisavel.sabotage.R.layout.fragment_cart_b2c


    /**
     * Opens phone-number entry with flags that bring the user back to the cart. The buy button
     * uses this for "temp" and "social" token types.
     */
    private fun navigateToLogin() {
        findNavController()
            .navigate(
                CartB2CFragmentDirections
                    .actionCartB2CFragmentToPhoneNumberFragment()
                    .setShowBtnBack(true)
                    .setNavigateBack(true)
                    .setNavigateToCart(true)
                    .setDirectionFrom(getString(com.brisavel.sabotage.R.string.direction_from_cart))
                    .setShowSocial(false)
            )
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped with the view and
     * re-registered on each onViewCreated.
     */
    private fun observeModel() {
        model.errorMessage.observe(viewLifecycleOwner) {
            showToast(it)
        }

        model.progress.observe(viewLifecycleOwner) {
            requireView().findViewById<View>(R.id.progress).visibility =
                if (it) View.VISIBLE else View.GONE
        }

        model.shimmer.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<ShimmerFrameLayout>(R.id.sfl_cart).visible()
            } else {
                requireView().findViewById<ShimmerFrameLayout>(R.id.sfl_cart).gone()
            }
        }

        // An empty list hides the clear link, the list, the upsell container and the button
        // wrapper, and shows the empty-state text; a non-empty list does the reverse.
        model.cartItems.observe(viewLifecycleOwner) {
            val isCartEmpty = it.isEmpty()

            requireView().findViewById<TextView>(R.id.tv_clear_cart).visibility =
                if (isCartEmpty) View.GONE else View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_cart_b2c_items).visibility =
                if (isCartEmpty) View.GONE else View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_cart_b2c_empty).visibility =
                if (isCartEmpty) View.VISIBLE else View.GONE

            requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container).visibility =
                if (isCartEmpty) View.GONE else View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_btn_wrapper).visibility =
                if (isCartEmpty) View.GONE else View.VISIBLE


            // Quantity is the sum of counts across lines. For example, lines with counts 2 and 3
            // give 5, and getB2cDiscount(5) both updates the hint and returns the reached percent.
            val qty = it.sumOf { item -> item.count }
            if (qty > 0) {
                discountPercent = getB2cDiscount(qty)
            } else {
                requireView().findViewById<TextView>(R.id.tv_discount).gone()
            }


            cartAdapter.items = it

            // The buy label shows the sum of every line's total, formatted as a price.
            requireView().findViewById<Button>(R.id.b_cart_b2c_buy).text =
                getString(
                    com.brisavel.sabotage.R.string.cart_buy,
                    StringUtil.formatPrice(it.map { item -> item.total }.sum())
                )
        }

        model.upSaleProducts.observe(viewLifecycleOwner) {
            upSaleAdapter.items = it
        }

        // Buy is disabled while any line recalculates its price. It is re-enabled only if
        // connectivity is currently known to be true, so it stays disabled offline.
        model.calculatingPrice.observe(viewLifecycleOwner) {
            if (it) {
                requireView().findViewById<Button>(R.id.b_cart_b2c_buy).isEnabled = false
            } else {
                if (connectionLiveData.value == true)
                    requireView().findViewById<Button>(R.id.b_cart_b2c_buy).isEnabled = true
            }
        }

        // Drops the just-added product from the upsell list. If that was the last one, the list is
        // left as is and the panel slides fully out over 200 ms instead; scrollToContainer then
        // marks it manually hidden.
        model.productAdded.observe(viewLifecycleOwner) { p ->
            val newList = upSaleAdapter.items.toMutableList()
            newList.remove(p)

            if (newList.isNotEmpty()) {
                upSaleAdapter.items = newList
            } else {
                scrollToContainer(200L)
            }
        }

        // Losing connection disables buy. Regaining it after a loss reloads the cart items.
        connectionLiveData.observe(viewLifecycleOwner) {
            if (it) {
                if (!connection) {
                    model.getCartItems()
                    connection = true
                }
            } else {
                requireView().findViewById<Button>(R.id.b_cart_b2c_buy).isEnabled = false
                connection = false
            }
        }

        // Navigation only happens if productClicked prepared an action and extras beforehand.
        model.productDetails.observe(viewLifecycleOwner) {
            navigateToProductDetails(productDetails = it)
        }

        // Start of the buy chain. A known sub goes straight to the supplier request; otherwise the
        // model is asked to resolve it, and the result arrives through getSubLD.
        model.userLD.observe(viewLifecycleOwner) { user ->
            val sub = user.sub
            if (!sub.isNullOrEmpty()) onBuyClicked(sub)
            else model.getSub(user)
        }

        // Destructures the user and phone. A verified phone with a sub continues to buy, and a
        // verified phone without one shows an error snackbar. An unverified phone triggers an SMS
        // code, whose result arrives through sendCodeSub.
        model.getSubLD.observe(viewLifecycleOwner) { (user, phone) ->
            if (user.phoneVerified) {
                val sub = user.sub
                if (!sub.isNullOrEmpty()) {
                    onBuyClicked(sub)
                } else {
                    showSnackbar(
                        root = requireView().findViewById(R.id.clRoot),
                        message = "Помилка отримання ідентифікатора SUB",
                        length = Snackbar.LENGTH_SHORT
                    )
                }
            } else {
                model.sendCodeSub(phone)
            }
        }

        // Opens SMS confirmation for the returned number, flagged as part of the sub flow.
        model.sendCodeSub.observe(viewLifecycleOwner) { telephone ->
            findNavController().navigate(
                CartB2CFragmentDirections
                    .actionCartB2CFragmentToSmsConfirmFragment(telephone)
                    .setSub(true)
                    .setSubsms(true)
            )
        }

        // errorMessage is also observed above, so each error shows both a toast and this snackbar.
        model.errorMessage.observe(viewLifecycleOwner) { error ->
            showSnackbar(
                root = requireView().findViewById(R.id.clRoot),
                message = error,
                length = Snackbar.LENGTH_SHORT
            )
        }

        // Destructures the supplier and sub. The observer stamps the supplier on every cart
        // product and wraps the whole cart in one CheckoutItemModel. It then opens checkout with
        // the reached discount percent. Any exception here is recorded to Crashlytics and reported
        // with the 403 error string.
        model.supplierLd.observe(viewLifecycleOwner) { (supplier, sub) ->
            try {
                model.cartItems.value?.forEach { it.productEntity.supplierEntity = supplier }

                val items = ArrayList<CheckoutItemModel>()
                items.add(CheckoutItemModel(supplier, model.cartItems.value!!))

                findNavController().navigate(
                    CartB2CFragmentDirections.actionCartB2CFragmentToCheckoutB2CFragment(
                        discountPercent,
                        false,
                        CheckoutModel(items),
                        sub
                    )
                )
            } catch (ex: Exception) {
                crashlytics.recordException(ex)
                showToast(com.brisavel.sabotage.R.string.error_http_403)
            }
        }
    }

    /**
     * Set by productClicked and consumed once by navigateToProductDetails.
     */
    private var transactionAction: CartB2CFragmentDirections.ActionCartB2CFragmentToProductDetailsFragment? =
        null
    private var transactionExtras: FragmentNavigator.Extras? = null
    /**
     * Navigates only when both the action and the extras are set, then clears both either way. A
     * details emission without a preceding click therefore does nothing.
     */
    private fun navigateToProductDetails(productDetails: ProductDetailsResponse) {
        transactionExtras?.let { extras ->
            transactionAction?.let { action ->
                action.setProductDetails(productDetails)
                findNavController().navigate(action, extras)
            }
        }
        transactionAction = null
        transactionExtras = null
    }

    /**
     * Pixel offsets for the upsell container. 185dp is the fully hidden position, 140dp the
     * wrapper-only position used by scrollToWrapper and upward drags, and 90dp the collapsed
     * height used in downward drags.
     */
    private var collapsedHeightFullScroll = 185.dp2px
    private var collapsedHeightScroll = 140.dp2px
    private var collapsedHeight = 90.dp2px

    /**
     * 1 means the panel is expanded and 0 means collapsed. animateUpSale writes it, and
     * scrollToWrapper resets it.
     */
    private var animationProgress: Float = 1f
    private var isScrollingUp = true
    private var animationDuration = 200
    private lateinit var valueAnimator: ValueAnimator
    private var startY = 90.dp2px.toFloat()
    /**
     * True when a drag began with progress below 0.5; animateScroll uses it to choose the drag
     * direction.
     */
    private var startsCollapsed = false
    /**
     * Added to the drag-derived offset in animateUpSale; this class does not reassign it.
     */
    private var userTranslationY = 0f
    private var scrollTranslationY = 0f

    /**
     * Builds the connectivity source, a placeholder animator and both adapters before any view
     * exists, so they survive view recreation.
     */
    override fun onCreate(
        savedInstanceState: Bundle?
    ) {
        super.onCreate(savedInstanceState)

        connectionLiveData = ConnectionLiveData(requireActivity().applicationContext)

        // Initialised so animateScrollEnd can check isRunning even before any drag has ended.
        valueAnimator = ValueAnimator.ofFloat(0f, 1f)

        cartAdapter = CartRecyclerAdapter(
            ::onCartItemCountChanged,
            ::calculatingPrice,
            ::addToFavorite, ::removeFromFavorite, ::productClicked
        )
        upSaleAdapter = UpSaleAdapter(::upSaleOnClickListener)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.iv_cart_b2c_back).setOnClickListener {
            findNavController().popBackStack()
        }

        // The enter transition is held until the first pre-draw below, so shared-element targets
        // are laid out first.
        postponeEnterTransition()
        requireView().findViewById<RecyclerView>(R.id.rv_cart_b2c_items).adapter = cartAdapter

        requireView().findViewById<RecyclerView>(R.id.rv_cart_b2c_items)
            .addOnScrollListener(
                object : RecyclerView.OnScrollListener() {
                    // While the panel is shown and not manually hidden, any scroll-state change of
                    // the cart list collapses it to the wrapper position over 200 ms.
                    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                        super.onScrollStateChanged(recyclerView, newState)
                        if (model.upsaleShow && !model.upsaleManualHide) {
                            scrollToWrapper(200L)
                        }
                    }
                })

        requireView().findViewById<RecyclerView>(R.id.rv_upsale).adapter = upSaleAdapter

        // Token types other than "temp" and "social" start the buy chain; those two go to login
        // first.
        requireView().findViewById<Button>(R.id.b_cart_b2c_buy).setOnClickListener {
            if (model.getTokenType() != "temp" && model.getTokenType() != "social") model.getUser()
            else navigateToLogin()
        }

        requireView().findViewById<TextView>(R.id.tv_clear_cart).setOnClickListener {
            model.clearCart()
        }

        // Lists the tiers sorted by threshold. The first line uses the lowest tier, and each
        // further tier adds a "count-percent%" line. For example, tiers (3,5) and (6,10) give the
        // formatted 3-bottle/5 line, then suffix1 followed by " 6-10%", then suffix2.
        requireView().findViewById<TextView>(R.id.tv_discount).setOnClickListener {
            model.b2cDiscounts.value?.let {
                if (it.isNotEmpty()) {
                    val discounts = it.sortedBy { item -> item.attribute1 }
                    val discount = discounts.first()
                    val bottleCount = resources.getQuantityString(
                        com.brisavel.sabotage.R.plurals.plural_bottle,
                        discount.attribute1,
                        discount.attribute1
                    )

                    val message = StringBuilder()
                        .append(
                            getString(
                                com.brisavel.sabotage.R.string.text_discount_info,
                                bottleCount,
                                discount.attribute2
                            )
                        )
                    if (discounts.size > 1) {
                        for (i in 1 until discounts.size) {
                            val d = discounts[i]
                            message
                                .append(System.lineSeparator())
                                .append(getString(com.brisavel.sabotage.R.string.text_discount_info_suffix1))
                                .append(" ")
                                .append(d.attribute1.toString())
                                .append("-")
                                .append(d.attribute2.toString())
                                .append("%")
                        }

                    }
                    message.append(System.lineSeparator())
                        .append(getString(com.brisavel.sabotage.R.string.text_discount_info_suffix2))

                    InfoDialogFragment.newInstance(
                        text = message.toString(),
                        gravity = Gravity.CENTER
                    ).show(childFragmentManager, InfoDialogFragment::class.simpleName)
                }
            }
        }

        // Returning true consumes every event, so MOVE and UP keep arriving here. ACTION_CANCEL
        // falls into the empty branch and does not snap the panel.
        requireView().findViewById<LinearLayout>(R.id.ll_upsale_wrapper)
            .setOnTouchListener(object : View.OnTouchListener {
                override fun onTouch(v: View, event: MotionEvent): Boolean {
                    when (event.action) {
                        MotionEvent.ACTION_DOWN -> {
                            // Only a single-finger press records the drag start.
                            if (event.pointerCount == 1) {
                                startY = event.rawY
                                startsCollapsed = animationProgress < .5f
                            }

                        }
                        MotionEvent.ACTION_UP -> {
                            animateScrollEnd()
                        }
                        MotionEvent.ACTION_MOVE -> {
                            val y = event.rawY
                            animateScroll(startY, y)
                            requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container)
                                .invalidate()
                        }
                        else -> {
                        }
                    }
                    return true
                }

            })

        observeModel()

        view.doOnPreDraw {
            startPostponedEnterTransition()
        }
    }

    /**
     * Restores the panel position without animation. If it is neither shown nor manually hidden,
     * it goes to the wrapper position; if manually hidden, it goes fully out; if shown, it stays
     * put.
     */
    override fun onStart() {
        super.onStart()

        if (!model.upsaleShow and !model.upsaleManualHide) {
            scrollToWrapper()
        } else if (model.upsaleManualHide) {
            scrollToContainer()
        }
    }

    /**
     * Moves the container to the 140dp offset over d ms. At the end it marks the panel not shown
     * and resets the drag state, so the next drag starts from collapsed with progress 0.
     */
    private fun scrollToWrapper(d: Long = 0L) {
        val animator = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container),
            "translationY",
            collapsedHeightScroll.toFloat()
        )
        animator.duration = d

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                model.upsaleShow = false
                startsCollapsed = false
                isScrollingUp = false
                animationProgress = 0f
                startY = 90.dp2px.toFloat()
                scrollTranslationY = 90.dp2px.toFloat()
            }

            override fun onAnimationCancel(animation: Animator) {}
        })


        animator.start()
    }

    /**
     * Moves the container to the 185dp fully hidden offset. At the end it sets upsaleManualHide,
     * which onStart and the scroll listener read.
     */
    private fun scrollToContainer(d: Long = 0L) {
        val animator = ObjectAnimator.ofFloat(
            requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container),
            "translationY",
            collapsedHeightFullScroll.toFloat()
        )
        animator.duration = d

        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}

            override fun onAnimationEnd(animation: Animator) {
                model.upsaleManualHide = true
            }

            override fun onAnimationCancel(animation: Animator) {}
        })


        animator.start()
    }

    /**
     * Sorts tiers by threshold. The current tier is the last one whose threshold is at or below
     * qty. The next tier is the first tier if none is reached, otherwise the following one. With
     * tiers 3→5% and 6→10%: qty 4 hints 2 bottles to 10% and returns 5; qty 1 hints 2 bottles to
     * 5% and returns 0; qty 7 hides the hint and returns 10.
     */
    private fun getB2cDiscount(qty: Int): Int {
        model.b2cDiscounts.value?.let { discounts ->
            if (discounts.isNotEmpty()) {
                val _discounts = discounts.sortedBy { it.attribute1 }

                var currentDiscount: B2CDiscountEntity? = null
                for (i in _discounts) {
                    if (qty >= i.attribute1) {
                        currentDiscount = i
                    }
                }

                var nextDiscount: B2CDiscountEntity? = null
                if (currentDiscount == null) {
                    nextDiscount = _discounts[0]
                } else {
                    val indexOfCurrent = _discounts.indexOf(currentDiscount)
                    if ((indexOfCurrent + 1) <= _discounts.size - 1) {
                        nextDiscount = _discounts[indexOfCurrent + 1]
                    }
                }

                if (nextDiscount != null) {
                    showB2cDiscount(nextDiscount.attribute1 - qty, nextDiscount.attribute2)
                } else {
                    requireView().findViewById<TextView>(R.id.tv_discount).gone()
                }

                return currentDiscount?.attribute2 ?: 0
            }
        }

        // A null or empty tier list hides the hint and yields no discount.
        requireView().findViewById<TextView>(R.id.tv_discount).gone()
        return 0
    }

    /**
     * qty is the number of bottles still missing. The hint becomes visible only while
     * tv_cart_status is not visible; otherwise just its text changes.
     */
    private fun showB2cDiscount(qty: Int, percent: Int) {
        val message = resources.getQuantityString(com.brisavel.sabotage.R.plurals.plural_bottle, qty, qty)

        requireView().findViewById<TextView>(R.id.tv_discount).text =
            getString(com.brisavel.sabotage.R.string.message_b2c_discount, message, percent)

        if (requireView().findViewById<TextView>(R.id.tv_cart_status).visibility != View.VISIBLE) {
            requireView().findViewById<TextView>(R.id.tv_discount).visible()
        }
    }

    /**
     * The fixed supplier id and the sub go to the model; the result returns through supplierLd.
     */
    private fun onBuyClicked(sub: String) {
        model.getSupplierById("8b0d26a5-f11c-11ea-bda1-005056010f1d", sub)
    }

    /**
     * Adapter callback; the calculatingPrice observer enables or disables buy from it.
     */
    fun calculatingPrice(calculating: Boolean) {
        model.setCalculatingPrice(calculating)
    }

    fun addToFavorite(item: ProductDetailsResponse) {
        model.addToFavorite(item.id)
    }

    fun removeFromFavorite(item: ProductDetailsResponse) {
        model.removeFromFavorite(item.id)
    }

    /**
     * Maps the tapped image view to a transition name, the image or else the id, which is also
     * passed as the image URI. Navigation waits for the details response.
     */
    fun productClicked(id: String, image: String?, view: ImageView) {
        transactionExtras = FragmentNavigatorExtras(view to (image ?: id))
        transactionAction =
            CartB2CFragmentDirections.actionCartB2CFragmentToProductDetailsFragment(DeepLinkParams(null))
        transactionAction?.setImageUri(image ?: id)

        model.getProductDetails(id)
    }

    fun onCartItemCountChanged(cartItem: CartItemEntity) {
        model.cartItemCountChanged(cartItem)
    }

    /**
     * diff is negative when the finger moves up, and travel is container height minus the
     * collapsed offset. From collapsed, progress is -diff/travel; from expanded, it is 1 -
     * diff/travel. With height 400px and 140px collapsed (travel 260), a 130px upward drag gives
     * 0.5. The offset is chosen before isScrollingUp is updated, so the first move uses the
     * previous direction.
     */
    private fun animateScroll(firstPos: Float, touchPos: Float) {
        val diff = touchPos - firstPos
        val location = requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container).height
        val collapsedHeight = if (isScrollingUp) collapsedHeightScroll else collapsedHeight
        val toScrollHeight = location - collapsedHeight

        val progress: Float

        if (startsCollapsed) {
            isScrollingUp = true
            progress = Math.min(1f, -diff / toScrollHeight)
        } else {
            isScrollingUp = false
            progress = Math.max(0f, 1 - diff / toScrollHeight)
        }
        animateUpSale(Math.max(0f, Math.min(1f, progress)))
    }

    /**
     * Maps progress to translation: 0 gives the full travel and 1 gives only userTranslationY. For
     * example, travel 260 at 0.5 gives 130.
     */
    private fun animateUpSale(progress: Float) {
        animationProgress = progress

        val location = requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container).height
        val collapsedHeight = if (isScrollingUp) collapsedHeightScroll else collapsedHeight
        val toScrollHeight = location - collapsedHeight
        scrollTranslationY = toScrollHeight * (1 - progress)

        requireView().findViewById<ConstraintLayout>(R.id.cl_upsale_container).translationY =
            scrollTranslationY + userTranslationY
    }

    /**
     * Snaps to 1 or 0. The threshold is 0.2 when dragging up and 0.8 when dragging down, so a
     * short pull either way completes the gesture. Duration scales with the remaining distance: an
     * upward drag at 0.3 animates to 1 in 200×0.7 = 140 ms.
     */
    private fun animateScrollEnd() {
        if (valueAnimator.isRunning) {
            valueAnimator.cancel()
        }
        val midValue = if (isScrollingUp) 0.2f else 0.8f
        val endValue = if (animationProgress > midValue) 1f else 0f

        val animationRange = if (animationProgress > midValue) {
            animationProgress to endValue
        } else {
            animationProgress to endValue
        }

        //same speed for any distance to animate
        val durationMultiplier =
            if (animationProgress > midValue) 1f - animationProgress else animationProgress
        val duration = (animationDuration * durationMultiplier).toLong()

        valueAnimator = ValueAnimator.ofFloat(animationRange.first, animationRange.second)
        valueAnimator.addUpdateListener {
            val value = it.animatedValue as Float
            animateUpSale(value)
            // Flags change only when the animated value lands exactly on an end. Reaching 0 also
            // counts as a manual hide.
            if (value == 0f) {
                model.upsaleShow = false
                model.upsaleManualHide = true
            } else if (value == 1f) {
                model.upsaleShow = true
            }
        }
        valueAnimator.duration = duration
        valueAnimator.start()
    }

    private lateinit var upSaleAdapter: UpSaleAdapter
    /**
     * Adds the upsell product to the cart; the model then emits productAdded, which prunes the
     * list.
     */
    fun upSaleOnClickListener(item: UpSaleProductEntity) {
        model.addToCart(item)
    }
}
