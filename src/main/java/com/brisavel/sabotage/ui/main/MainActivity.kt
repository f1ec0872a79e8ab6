/*
 * Hosts the main navigation host and turns incoming intents, both notification extras and
 * deep-link URIs, into navigation. getData reads extras into the fields below on create and on
 * each new intent. It then picks a screen by orderType, or, when sid is "SFMC", passes od to the
 * string overload of handleDeepLinks. handleDeepLinks runs from onStart and onNewIntent,
 * classifies a link through DeepLinkUtil and opens a product, brand or compilation. The activity
 * also runs Google Play immediate in-app updates, where skipVersionCode in MainViewModel records a
 * version the user did not install, installs a process-wide RxJava error handler, shows a
 * connectivity banner, and routes activity results by request code.
 */
package com.brisavel.sabotage.ui.main

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.TextView
import androidx.navigation.NavOptions
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import com.brisavel.NavGraphDirections
import com.brisavel.sabotage.R
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.model.DeepLinkType
import com.brisavel.sabotage.ui.base.BaseActivity
import com.brisavel.sabotage.ui.brand.BrandDialogFragment
import com.brisavel.sabotage.ui.checkout.payment.PaymentFragment
import com.brisavel.sabotage.ui.compilation.detail.DetailCompilationFragmentArgs
import com.brisavel.sabotage.ui.news.detail.NewsDetailFragmentArgs
import com.brisavel.sabotage.ui.order.detail.OrderDetailFragmentArgs
import com.brisavel.sabotage.ui.registration.phone.PhoneNumberFragment
import com.brisavel.sabotage.utils.ConnectionLiveData
import com.brisavel.sabotage.utils.DeepLinkUtil
import com.brisavel.sabotage.utils.navigation.navigateAnim
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.PaymentData
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.UpdateAvailability
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.salesforce.marketingcloud.sfmcsdk.SFMCSdk
import io.reactivex.exceptions.UndeliverableException
import io.reactivex.plugins.RxJavaPlugins
import java.io.IOException
import java.net.SocketException
import org.koin.androidx.viewmodel.ext.android.viewModel

class MainActivity : BaseActivity() {

    /**
     * Both view models come from Koin; deepLinkViewModel loads a product and publishes it through
     * productDetails, which openProduct observes.
     */
    private val viewModel: MainViewModel by viewModel()
    private val deepLinkViewModel: DeepLinkViewModel by viewModel()

    /**
     * Assigned in onCreate before checkUpdate runs, and onResume always follows onCreate, so every
     * use here sees it initialized.
     */
    private lateinit var appUpdateManager: AppUpdateManager

    /**
     * The version code from the last update check. onActivityResult copies it into skipVersionCode
     * when the update flow does not return RESULT_OK. For example, if 57 is offered and cancelled,
     * skipVersionCode becomes 57 and checkUpdate stops prompting for 57, while 58 would prompt
     * again.
     */
    private var currentAvailableVersionCode: Int = 0

    // Notification
    private var orderId = 0
    /**
     * Filled by getData from notification extras and read by the show/open helpers, which take
     * their arguments from these fields rather than from parameters.
     */
    private var orderGroupId = ""
    private var newsId = ""
    private var pushB2b = ""
    private var vendorId = ""
    private var compilationId: Int = 0
    private var orderType = ""
    private var group = ""
    var sid = ""
    var od = ""

    private val crashlytics = FirebaseCrashlytics.getInstance()

    override fun getLayout(): Int =
        R.layout.activity_main

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Notification extras are handled before the update check and the LiveData observers are
        // set up, so a notification target is navigated to first.
        getData(intent)
        window.setBackgroundDrawable(null)

        // The observer is bound to this activity's lifecycle; the banner is visible while the
        // connection is reported as absent and gone otherwise.
        ConnectionLiveData(applicationContext).observe(this) {
            if (!it) {
                findViewById<TextView>(com.brisavel.R.id.tv_connection_status).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(com.brisavel.R.id.tv_connection_status).visibility = View.GONE
            }
        }

        appUpdateManager = AppUpdateManagerFactory.create(applicationContext)

        checkUpdate()
        observeLiveData()
        initRxErrorHandler()

        // The push-enabling call through the marketing SDK is made only on API 33 and above; lower
        // API levels skip it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            SFMCSdk.requestSdk { sdk ->
                sdk.mp {
                    it.pushMessageManager.enablePush()
                }
            }
        }
    }

    /**
     * The handler applies to all of RxJava, not just this screen. An UndeliverableException is
     * unwrapped to its cause. I/O, socket and interrupt errors are swallowed. NullPointer,
     * IllegalArgument and IllegalState errors are handed to the current thread's
     * uncaught-exception handler. Any other error, including a null cause, matches no branch and
     * is dropped.
     */
    private fun initRxErrorHandler() {
        RxJavaPlugins.setErrorHandler { e ->
            var ex = e
            if (ex is UndeliverableException) {
                ex = e.cause
            }
            if (ex is IOException || ex is SocketException) {
                return@setErrorHandler
            }
            if (ex is InterruptedException) {
                return@setErrorHandler
            }
            if (ex is NullPointerException || ex is IllegalArgumentException) {
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                    Thread.currentThread(),
                    ex
                )
                return@setErrorHandler
            }
            if (ex is IllegalStateException) {
                Thread.currentThread().uncaughtExceptionHandler?.uncaughtException(
                    Thread.currentThread(),
                    ex
                )
                return@setErrorHandler
            }
        }
    }

    /**
     * The result arrives asynchronously. The try only covers registering the listener, and there
     * is no failure listener, so a failed task goes unreported. The flow starts only when an
     * immediate update is available, allowed and not the version stored in skipVersionCode.
     */
    private fun checkUpdate() {
        try {
            val appUpdateInfoTask = appUpdateManager.appUpdateInfo
            appUpdateInfoTask.addOnSuccessListener { appUpdateInfo ->
                currentAvailableVersionCode = appUpdateInfo.availableVersionCode()
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE
                    && appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)
                    && viewModel.skipVersionCode != appUpdateInfo.availableVersionCode()
                ) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        100
                    )
                }
            }
        } catch (e: Exception) {
            crashlytics.log("Handle check update exception ${e.stackTrace}")

        }

    }

    private fun observeLiveData() {

        // On each emission the profile type is swapped and intent is set to null before
        // recreate(), so code here that reads intent later finds no deep link to replay.
        // navigateToNews then runs with the current newsId.
        viewModel.cleanStatus.observe(this) {
            viewModel.swapProfileType()
            intent = null
            recreate()
            navigateToNews()
        }
    }

    override fun onResume() {
        super.onResume()
        // Resumes an immediate update that was left while in progress, using the same request
        // code, 100, so its result goes through the same branch of onActivityResult.
        appUpdateManager
            .appUpdateInfo
            .addOnSuccessListener { appUpdateInfo ->
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    appUpdateManager.startUpdateFlowForResult(
                        appUpdateInfo,
                        AppUpdateType.IMMEDIATE,
                        this,
                        100
                    )
                }
            }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start; the intent's data is cleared once handled so it is not reprocessed
        // when the activity returns to the foreground.
        handleDeepLinks(intent)
        intent?.data = null
    }

    /**
     * The activity's own intent is not replaced here, so the new intent is passed explicitly to
     * both handlers while onStart keeps reading the launching one.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        getData(intent)
        handleDeepLinks(intent)
    }

    /**
     * Requires the nav_host_main fragment to exist, because the navigation helpers it reaches cast
     * it to NavHostFragment. A null intent does nothing.
     */
    private fun getData(intent: Intent?) {
        intent?.let {
            // orderId, orderGroupId, orderType and sid are reset on every intent; the other string
            // fields keep their previous value when the extra is missing.
            orderId = it.getIntExtra("KEY_ORDER_ID", 0)

            orderGroupId = it.getStringExtra("KEY_GROUP_ID").orEmpty()
            orderType = it.getStringExtra("KEY_ORDER_TYPE").orEmpty()
            it.getStringExtra("KEY_NEWS_ID")?.let { newsId = it }
            it.getStringExtra("KEY_PUSH_IS_B2B")?.let { pushB2b = it }
            it.getStringExtra("KEY_PUSH_VENDOR_ID")?.let { vendorId = it }
            sid = it.getStringExtra("_sid").orEmpty()
            it.getStringExtra("_od")?.let { od = it }

            // A non-numeric id throws NumberFormatException, which is caught, and compilationId
            // keeps its previous value.
            try {
                it.getStringExtra("KEY_PUSH_COMPILATION_ID")?.let {
                    compilationId = it.toInt()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The SFMC branch returns before the orderType dispatch; with an empty od nothing is
            // opened.
            if (sid == "SFMC") {
                if (od.isNotEmpty()) {
                    handleDeepLinks(od)
                }
                return
            }

            // "order-status" needs both a non-zero orderId and a group id. For example, orderId 0
            // opens nothing. "wine-promotion" passes vendorId as the product article with no query
            // params. Any other type reads KEY_GROUP and opens the profile only when it is
            // non-empty.
            when (orderType) {
                "order-status" -> if (orderId != 0 && orderGroupId.isNotEmpty()) showOrderFragment()
                "news-info" -> showNewsFragment()
                "wine-promotion" -> if (vendorId != "0") openProduct(vendorId,  emptyMap())
                "compilation" -> openCompilation(compilationId)
                else -> {
                    group = it.getStringExtra("KEY_GROUP").orEmpty()
                    if(group != "") showProfileFragment()
                }
            }
        }
    }

    /**
     * Links that DeepLinkUtil does not classify as product, brand or compilation are ignored.
     * Exceptions from parsing or navigation, including a failed NavHostFragment cast, are caught
     * and only logged.
     */
    private fun handleDeepLinks(deepLinkIntent: Intent?) {
        deepLinkIntent?.let {
            try {
                it.data?.let { uri ->

                    val linkString = uri.toString()
                    val linkType = DeepLinkUtil.getLinkType(linkString)
                    when (linkType) {
                        DeepLinkType.PRODUCT -> {
                            openProduct(
                                DeepLinkUtil.getAddressFromLink(linkString),
                                DeepLinkUtil.getQueryParamsFromLink(linkString)
                            )
                        }
                        DeepLinkType.BRAND -> {
                            openBrand(
                                DeepLinkUtil.getAddressFromLink(linkString),
                                DeepLinkUtil.getQueryParamsFromLink(linkString)
                            )
                        }
                        DeepLinkType.COMPILATION -> {
                            openCompilation(
                                DeepLinkUtil.getAddressFromLink(linkString),
                                DeepLinkUtil.getQueryParamsFromLink(linkString)
                            )
                        }
                        else -> {
                            return
                        }
                    }
                }
            } catch (e: Exception) {
                crashlytics.log("Handle deepLinks exception ${e.stackTrace}")
            }
        }
    }

    /**
     * Applies the same classification as the Intent overload to a raw link string; getData uses it
     * for the od extra.
     */
    private fun handleDeepLinks(url: String) {
        try {
            val linkString = url
            val linkType = DeepLinkUtil.getLinkType(linkString)
            when (linkType) {
                DeepLinkType.PRODUCT -> {
                    openProduct(
                        DeepLinkUtil.getAddressFromLink(linkString),
                        DeepLinkUtil.getQueryParamsFromLink(linkString)
                    )
                }
                DeepLinkType.BRAND -> {
                    openBrand(
                        DeepLinkUtil.getAddressFromLink(linkString),
                        DeepLinkUtil.getQueryParamsFromLink(linkString)
                    )
                }
                DeepLinkType.COMPILATION -> {
                    openCompilation(
                        DeepLinkUtil.getAddressFromLink(linkString),
                        DeepLinkUtil.getQueryParamsFromLink(linkString)
                    )
                }
                else -> {
                    return
                }
            }
        } catch (e: Exception) {
            crashlytics.log("Handle deepLinks exception ${e.stackTrace}")
        }
    }

    /**
     * Navigation does not happen synchronously; it happens each time productDetails emits, with
     * the fetched product attached to the action alongside the link's query params.
     */
    private fun openProduct(article: String, params: Map<String, String>) {

        deepLinkViewModel.getProductById(article)
        deepLinkViewModel.productDetails.observe(this) { product ->

            val action = NavGraphDirections.actionDeepLinkToProductDetailsFragment(
                DeepLinkParams(params)
            )
            action.setProductDetails(product)

            this.findNavController(R.id.nav_host_main)
                .navigate(action)
        }
    }

    private fun openBrand(brandId: String, params: Map<String, String?>) {
        // The brand dialog is shown through the activity's fragment manager under a fixed tag
        // rather than through the nav graph.
        BrandDialogFragment.newInstance(brandId).also {
            it.show(supportFragmentManager, "BrandDialogFragment")
        }
    }

    /**
     * The deep-link overload identifies the compilation by UUID and sets fromDeeplink true. The
     * Int overload below, used for notifications, sets a numeric id, group "b2c" and fromDeeplink
     * false.
     */
    private fun openCompilation(compilationUUid: String, params: Map<String, String?>) {
        val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        val navController = host.navController

        navController.navigate(
            R.id.detailCompilationFragment,
            DetailCompilationFragmentArgs.Builder()
                .setUuid(compilationUUid)
                .setFromDeeplink(true)
                .build().toBundle()
        )
    }

    private fun openCompilation(compilationId: Int) {
        val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        val navController = host.navController

        navController.navigate(
            R.id.detailCompilationFragment,
            DetailCompilationFragmentArgs.Builder()
                .setCompilationId(compilationId)
                .setGroup("b2c")
                .setFromDeeplink(false)
                .build().toBundle()
        )
    }

    private fun showOrderFragment() {
        val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        val navController = host.navController

        // navigateAnim is the project's navigation extension; the order screen's required
        // arguments come from the orderId and orderGroupId fields set by getData.
        navController.navigateAnim(
            R.id.orderDetailFragment,
            OrderDetailFragmentArgs.Builder(orderId, orderGroupId).build().toBundle()
        )
    }

    private fun showProfileFragment() {
        val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        val navController = host.navController


        // The group extra is forwarded under the "group" key, and intent is cleared afterwards.
        navController.navigateAnim(R.id.profileFragment, Bundle().apply{
            putString("group", group)
        })
        intent  = null
    }

    /**
     * pushB2b maps "0" to b2c and "1" to b2b; any other value leaves the type empty and navigates
     * straight to the news screen. For example, pushB2b "1" while the current profile is B2C calls
     * removeDataForSwitchProfileType instead of navigating. In that case the news screen is
     * reached only through the cleanStatus observer.
     */
    private fun showNewsFragment() {
        var profileType = ""
        if (pushB2b == "0") profileType = "b2c" else if (pushB2b == "1") profileType = "b2b"
        if (profileType == "b2b" && !viewModel.isB2BProfile())
            viewModel.removeDataForSwitchProfileType()
        else if (profileType == "b2c" && viewModel.isB2BProfile())
            viewModel.removeDataForSwitchProfileType()
        else {
            navigateToNews()
        }
    }

    private fun navigateToNews() {
        val host: NavHostFragment = supportFragmentManager.findFragmentById(R.id.nav_host_main) as NavHostFragment
        val navController = host.navController

        // Uses the newsId kept from the last intent that carried it, then clears intent.
        navController.navigateAnim(
            R.id.newsDetailFragment,
            NewsDetailFragmentArgs.Builder(newsId).build().toBundle()
        )
        intent = null
    }

    //region Callback
    override fun logout() {
        // Popping up to nav_graph inclusively empties the back stack, so Back cannot return to
        // screens from the signed-in session.
        viewModel.logout()

        val navController = this.findNavController(R.id.nav_host_main)
        navController.navigate(
            R.id.phoneNumberFragment, null, NavOptions.Builder()
                .setPopUpTo(R.id.nav_graph, true)
                .build()
        )
    }
    //endregion

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // For request code 100, RESULT_OK resets skipVersionCode to 0, and any other result stores
        // the offered version so it is not prompted again.
        when (requestCode) {
            // in-app update flow
            100 -> if (resultCode == Activity.RESULT_OK) viewModel.skipVersionCode =
                0 else viewModel.skipVersionCode = currentAvailableVersionCode
            // result forwarded to the phone number screen
            102 -> {
                val host = this.supportFragmentManager
                    .findFragmentById(R.id.nav_host_main) as? NavHostFragment
                // Only the first child of the nav host's fragment manager is checked, and the
                // result is delivered only when that fragment is the expected type.
                val fragment = host?.childFragmentManager?.fragments?.getOrNull(0)
                (fragment as? PhoneNumberFragment)?.onActivityResult(requestCode, resultCode, data)
            }
            // Google Pay payment data
            667 -> {
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        data?.let { intent ->
                            val paymentData = PaymentData.getFromIntent(intent) ?: return
                            val host = this.supportFragmentManager
                                .findFragmentById(R.id.nav_host_main) as? NavHostFragment
                            val fragments = host?.childFragmentManager?.fragments
                            val fragment = fragments?.getOrNull(0)
                            (fragment as? PaymentFragment)?.handleGooglePaymentSuccess(paymentData)
                        }
                    }
                    Activity.RESULT_CANCELED -> {}

                    AutoResolveHelper.RESULT_ERROR -> {
                        // getStatusFromIntent may return null, in which case nothing is logged.
                        val status = AutoResolveHelper.getStatusFromIntent(data)
                        status?.let {
                            val message = String.format("Error code: %d", status.statusCode)
                            Log.w("loadPaymentData failed", message)
                        }
                    }
                }
            }
            else -> {
                // Unmatched codes go to the default handling and then to every fragment in
                // supportFragmentManager. A failure in any fragment stops the loop and is recorded
                // in Crashlytics.
                super.onActivityResult(requestCode, resultCode, data)
                try {
                    supportFragmentManager.fragments.asSequence()
                        .forEach { it.onActivityResult(requestCode, resultCode, data) }
                } catch (e: Exception) {
                    e.printStackTrace()
                    crashlytics.recordException(e)
                }
            }
        }
    }
}
