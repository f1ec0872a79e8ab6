/*
 * Builds the profile screen, whose layout depends on two view-model facts: whether the profile is
 * B2B and which token type ("temp", "social" or "eternal") the user holds. onCreate reads the
 * group argument and asks the view model to clear data when the requested group differs from the
 * current profile type. When cleanStatus later emits, the fragment swaps the type and recreates
 * the activity. onViewCreated then picks the init helpers for the profile and token, wires
 * navigation, and observes the view model's LiveData for user, companies, orders, messages, news
 * count and logout results.
 */
package com.brisavel.sabotage.ui.profile

import android.annotation.SuppressLint
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.navigation.fragment.findNavController
import com.airbnb.paris.utils.setPaddingStart
import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.order.OrderEntity
import com.brisavel.sabotage.data.entity.user.PushEntity
import com.brisavel.sabotage.data.entity.user.UserEntity
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.company.detail.CompanyDetailFragmentArgs
import com.brisavel.sabotage.ui.dialogs.RemoveDialogFragment
import com.brisavel.sabotage.ui.order.adapter.OrderAdapter
import com.brisavel.sabotage.ui.order.detail.OrderDetailFragmentArgs
import com.brisavel.sabotage.ui.profile.adapter.PushAdapter
import com.brisavel.sabotage.utils.LinearMarginItemDecoration
import com.brisavel.sabotage.utils.extension.dpToPx
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.invisible
import com.brisavel.sabotage.utils.extension.visible
import com.brisavel.sabotage.utils.navigation.navigateAnim
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.crashlytics.FirebaseCrashlytics
import kotlinx.android.synthetic.main.fragment_profile.view.*
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Also acts as the listener for RemoveDialogFragment, so a confirmed removal in that dialog comes
 * back through onRemoveHistoryItem.
 */
class ProfileFragment : BaseFragment(), RemoveDialogFragment.RemoveDialogListener {
    /**
     * Holds the requested profile group, "b2b" or "b2c"; it is empty when no argument was passed.
     */
    private var group = ""
    private val crashlytics = FirebaseCrashlytics.getInstance()

    private val profileViewModel: ProfileViewModel by viewModel()
    private lateinit var pushAdapter: PushAdapter
    private lateinit var orderAdapter: OrderAdapter

    override fun getLayout() = R.layout.fragment_profile

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are cleared right after reading, so a re-created fragment sees an empty
        // group and does not start the profile switch again.
        group = arguments?.getString("group").orEmpty()
        arguments?.clear()
        activity?.intent = null

        // A switch is requested only on a mismatch. "b2b" on a B2C profile, or "b2c" on a B2B
        // profile, clears data. A matching or empty group changes nothing.
        if (group == "b2b" && !profileViewModel.isB2BProfile) {
            profileViewModel.removeDataForSwitchProfileType()
        } else if (group == "b2c" && profileViewModel.isB2BProfile) {
            profileViewModel.removeDataForSwitchProfileType()
        }

        // isB2BProfile is read once here, so the adapter keeps the profile type it had when the
        // fragment was created.
        orderAdapter = OrderAdapter(
            onOrderClick = { order -> openOrder(order) },
            deleteOrder = this::deleteOrder,
            deleteOrderWithCross = this::deleteOrderWithCross,
            isB2BProfile = profileViewModel.isB2BProfile
        )
        pushAdapter = PushAdapter(this::closePushListener)

        profileViewModel.apply {
            getUser()
            getMyCompanies()
            getLastOrderWithFlag()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val tokenType = profileViewModel.tokenType
        Log.d("LOG_TAG", "ProfileFragment, onViewCreated: tokenType $tokenType")

        // A B2B profile holding a "temp" or "social" token is sent to phone login at once, without
        // social buttons. Setup below still runs for the view left behind.
        if (profileViewModel.isB2BProfile) {
            when (tokenType) {
                "temp", "social" -> navigateToLogin(showSocial = false, showBtnBack = true)
            }
            requireView().layout_company.visible()
            requireView().layout_company.setOnClickListener {
                findNavController().navigateAnim(R.id.companyCodeFragment)
            }
            requireView().layout_booking.visible()
            requireView().layout_booking.setOnClickListener {
                findNavController().navigateAnim(R.id.bookingFragment)
            }
            initPermanent()
            initNotTemp()
        } else {
            // In B2C, "eternal" gets the full profile, "social" gets data recovery plus orders,
            // and "temp" gets only a login prompt. Any other token type skips all three branches.
            when (tokenType) {
                "eternal" -> {
                    initPermanent()
                    initNotTemp()
                }
                "social" -> {
                    initNotPermanent()
                    initNotTemp()
                }
                "temp" -> {
                    requireView().text_user_name.invisible()
                    requireView().tv_enter.visible()
                    requireView().tv_enter.setOnClickListener {
                        navigateToLogin(showSocial = true, showBtnBack = true)
                    }
                    requireView().layout_order_history.gone()
                    requireView().layout_exit.gone()
                    requireView().layout_exit_with_delete_data.gone()
                    initNotPermanent()
                }
            }
            requireView().layout_booking.gone()
            requireView().layout_delivery.visible()
            requireView().layout_delivery.setOnClickListener {
                findNavController().navigateAnim(R.id.infoDeliveryFragment)
            }
        }
        // set version
        requireView().tv_app_version.text = "v1.0(117)"

        requireView().rvPush.adapter = pushAdapter

        requireView().button_back.setOnClickListener {
            findNavController().popBackStack(R.id.catalogFragment, false)
        }

        // The company link is shown only for B2B. Tapping it requests the same data clear as a
        // group switch, which leads to the cleanStatus handling below.
        if (profileViewModel.isB2BProfile) {
            requireView().tv_sommelier_company.visible()
        } else {
            requireView().tv_sommelier_company.gone()
        }

        requireView().tv_sommelier_company.setOnClickListener {
            profileViewModel.removeDataForSwitchProfileType()
        }

        requireView().layout_support.setOnClickListener {
            findNavController().navigateAnim(R.id.supportFragment)
        }

        requireView().layout_news.setOnClickListener {
           findNavController().navigateAnim(R.id.newsFragment)
        }

        // B2B and "temp" tokens log out through the view model with the device id. B2C "social"
        // and "eternal" tokens also sign out of Google and Facebook first, in logoutB2c.
        requireView().layout_exit.setOnClickListener {
            if (profileViewModel.isB2BProfile) {
                profileViewModel.logout(getDeviceId())
            } else {
                when (profileViewModel.tokenType) {
                    "social", "eternal" -> logoutB2c()
                    else -> profileViewModel.logout(getDeviceId())
                }
            }
        }

        requireView().layout_exit_with_delete_data.setOnClickListener { showDeleteDataDialog() }

        requireView().layout_about.setOnClickListener {
            findNavController().navigateAnim(R.id.aboutFragment)
        }

        profileViewModel.apply {
            // Runs after profile data has been cleared. The profile type is flipped and the
            // activity intent is dropped before recreate(), so the new activity starts with the
            // other profile type.
            cleanStatus.observe(viewLifecycleOwner) {
                profileViewModel.swapProfileType()
                activity?.intent = null
                activity?.recreate()
            }
            userLiveData.observe(viewLifecycleOwner, { loadUserData(it) })
            messages.observe(viewLifecycleOwner, { pushAdapter.items = it })
            // Fires after a B2C logout has fetched a fresh temporary token. The profile screen is
            // then popped.
            fetchTempTokenStatus.observe(viewLifecycleOwner) {
                findNavController().popBackStack()
            }
            // The padding leaves room for the new-booking marker. True shows the marker with 10dp
            // start padding; false hides it and uses 20dp.
            boookingCritical.observe(viewLifecycleOwner) {
                if (it) {
                    requireView().v_booking_new.visible()
                    requireView().text_booking.setPaddingStart(10f.dpToPx(requireView().text_booking.context).toInt())
                } else {
                    requireView().v_booking_new.gone()
                    requireView().text_booking.setPaddingStart(20f.dpToPx(requireView().text_booking.context).toInt())
                }
            }
        }

        // set counter of new messages (NEWS)
        if (!profileViewModel.countState.isNullOrEmpty()) {
            requireView().tv_news_count.text = profileViewModel.countState
        }

        profileViewModel.newsSLE.observe(viewLifecycleOwner) {
            // A count of 3 shows "3". Zero or a negative count hides the badge.
            if (it > 0)  {
                requireView().tv_news_count.visibility = View.VISIBLE
                requireView().tv_news_count.text = it.toString()
            } else {
                requireView().tv_news_count.visibility = View.GONE
            }
        }

        // Receives the result of logoutAndDeleteData. Only after a successful delete does the
        // social logout run; a failure only shows a snackbar.
        profileViewModel.deleteUserDataLD.observe(viewLifecycleOwner){ isSuccess ->
            if (isSuccess) {
                profileViewModel.socialLogout(getDeviceId())
            } else {
                showSnackbar(requireView().sv_profile_root, "Помилка, ваші дані не видалено!", Snackbar.LENGTH_SHORT)
            }
        }
    }

    private fun showDeleteDataDialog() {
        // Confirming the dialog starts the delete. Its outcome arrives later through
        // deleteUserDataLD.
        DeleteDataDialog(onClickOkBtn = {
            profileViewModel.logoutAndDeleteData()
        }).show(childFragmentManager, "javaClass")
    }

    override fun onPause() {
        super.onPause()
        // Stores the badge text as shown, including a stale value if the badge is hidden, so
        // onViewCreated can put it back.
        profileViewModel.countState = requireView().tv_news_count.text.toString()
    }

    /**
     * Used for every non-temporary token. Observing logoutStatus here means logout results are
     * handled only when this method has run.
     */
    private fun initNotTemp() {
        requireView().list_orders.adapter = orderAdapter
        requireView().list_orders.addItemDecoration(
            LinearMarginItemDecoration(resources.getDimensionPixelSize(R.dimen.rv_def_margin))
        )

        requireView().layout_order_history.setOnClickListener {
            findNavController().navigateAnim(R.id.orderListFragment)
        }

        // A B2B logout goes back to the start destination. A B2C logout fetches a temporary token
        // for this device, and fetchTempTokenStatus then pops the screen.
        profileViewModel.logoutStatus.observe(viewLifecycleOwner) {
            if (profileViewModel.isB2BProfile) {
                findNavController().navigate(ProfileFragmentDirections.actionProfileFragmentToStart())
            } else {
                profileViewModel.fetchTempToken(getDeviceId())
            }
        }
        profileViewModel.lastOrder.observe(viewLifecycleOwner) {
            // A null last order leaves the list as it was; otherwise the list holds exactly that
            // one order.
            it?.let { orderAdapter.submitList(listOf(it)) }
        }
    }

    private fun initNotPermanent() {
        requireView().text_user_name.invisible()
        requireView().cl_data_recovery.visible()
        // Opens phone login in sync mode, without social buttons, so a user without a permanent
        // account can recover data.
        requireView().cl_data_recovery.setOnClickListener {
            navigateToLogin(showSocial = false, showBtnBack = true, isSync = true)
        }
    }

    private fun initPermanent() {
        requireView().text_user_name.visible()
        requireView().text_user_phone.visible()

        // An empty list is ignored. Otherwise the stored default company is used if it is still in
        // the list, or else the first company; that choice is written back as the default.
        // Example: default "7" with companies "3" and "5" picks and saves "3".
        profileViewModel.companiesLiveData.observe(viewLifecycleOwner) { list ->
            if (list.isEmpty()) return@observe

            val defaultCompanyId = profileViewModel.getDefaultCompanyId()

            val company = if (defaultCompanyId.isNotEmpty()) {
                val restCompany = list.find { company -> company.id == defaultCompanyId }
                restCompany ?: list.first()
            } else {
                list.first()
            }

            profileViewModel.setDefaultCompanyId(company.id)

            requireView().text_company_name.text = company.name
            requireView().image_company_action.setImageResource(R.drawable.ic_right_arrow)
            // This replaces the company-code click set in onViewCreated for B2B. Once companies
            // load, the row opens the company list with the chosen company id.
            requireView().layout_company.setOnClickListener {
                val companyArgs = CompanyDetailFragmentArgs
                    .Builder(company.id)
                    .build()
                    .toBundle()
                findNavController().navigateAnim(R.id.companyListFragment, 0, companyArgs)
            }
        }
    }

    private fun logoutB2c() {
        // Google and Facebook sign-out run in separate try blocks, so a failure in one is recorded
        // to Crashlytics and does not skip the other.
        try {
            val gso: GoogleSignInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken("YOUR_GOOGLE_OAUTH_CLIENT_ID.apps.googleusercontent.com")
                .requestEmail().requestId()
                .build()

            // Sign-out, access revoke and the Facebook LoginManager logout run only when a Google
            // account is currently signed in.
            if (GoogleSignIn.getLastSignedInAccount(requireContext()) != null ) {
                val mClient = GoogleSignIn.getClient(requireContext(), gso)
                mClient.signOut()
                mClient.revokeAccess()
                LoginManager.getInstance().logOut()
            }

        } catch (exception: Exception) {
            crashlytics.recordException(exception)
        }

        try {
            val accessToken = AccessToken.getCurrentAccessToken()
            if (accessToken != null) {
                // A DELETE on "/me/permissions/" revokes the app's Facebook permissions. Its
                // callback then clears the current token and logs out.
                val facebookGraphRequest = GraphRequest.newGraphPathRequest(
                    accessToken,
                    "/me/permissions/"
                ) { AccessToken.setCurrentAccessToken(null); LoginManager.getInstance().logOut()}

                facebookGraphRequest.httpMethod = HttpMethod.DELETE

                facebookGraphRequest.executeAsync()
            }
        } catch (exception: Exception) {
            crashlytics.recordException(exception)
        }

        // socialLogout starts right away and does not wait for the asynchronous Facebook request
        // to finish.
        val deviceId = getDeviceId()
        profileViewModel.socialLogout(deviceId)
    }

    private fun navigateToLogin(showSocial: Boolean, showBtnBack: Boolean, isSync: Boolean = false) {
        // The flags travel as Safe Args on the directions object. directionFrom marks the profile
        // screen as where the login was opened from.
        findNavController().navigate(
            ProfileFragmentDirections.actionProfileFragmentToPhoneNumberFragment().apply {
                setShowSocial(showSocial)
                setShowBtnBack(showBtnBack)
                setSync(isSync)
                setDirectionFrom(getString(R.string.direction_from_profile))
            }
        )
    }

    @SuppressLint("HardwareIds")
    private fun getDeviceId() =
        Settings.Secure.getString(context?.contentResolver, Settings.Secure.ANDROID_ID)

    private fun openOrder(order: OrderEntity) {
        // An order without a group id passes an empty string to the detail screen.
        val args = OrderDetailFragmentArgs.Builder(order.id, order.orderGroupId ?: "").build().toBundle()
        findNavController().navigateAnim(R.id.orderDetailFragment, args)
    }

    private fun deleteOrder(orderId: String) {
        profileViewModel.deleteOrders(listOf(orderId))
    }

    private fun deleteOrderWithCross(orderId: String) {
        // Asks for confirmation first. Confirming calls onRemoveHistoryItem, which deletes the
        // order the same way deleteOrder does.
        RemoveDialogFragment.newInstance(orderId).show(childFragmentManager, "RemoveDialogFragment")
    }

    private fun closePushListener(push: PushEntity) {
        // Called when a push message is closed in the list; the message is handed to the view
        // model to be saved.
        profileViewModel.savePushMessage(push)
    }

    private fun loadUserData(user: UserEntity) {
        requireView().text_user_name.text = user.name
        requireView().text_user_phone.text = user.phone
    }

    override fun onRemoveHistoryItem(orderId: String) {
        profileViewModel.deleteOrders(listOf(orderId))
    }
}
