package com.brisavel.sabotage.ui.main

import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.brisavel.sabotage.AppTest
import com.brisavel.sabotage.R
import com.brisavel.sabotage.SuperNaturalApp
import com.brisavel.sabotage.child
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.services.CustomFirebaseMessagingService
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.profile.DeleteDataDialog
import com.brisavel.sabotage.ui.profile.adapter.PushAdapter
import com.brisavel.sabotage.view
import com.brisavel.stubs.backend.BackendStandIn
import com.brisavel.stubs.signin.SocialSignIn
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Jobs of the main host: sign-up, profile, news, push, deep links, forced logout, profile switch. */
class MainJobsTest : AppTest() {

    /**
     * The last fragment in the nav host's child manager is the destination on top, including
     * dialogs shown as destinations.
     */
    private val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_main)!!.childFragmentManager.fragments.last()

    /**
     * The destination id alone is not enough: its view must exist too, or the view and click
     * helpers would act on a fragment not yet inflated.
     */
    private fun MainActivity.at(destination: Int) =
        findNavController(R.id.nav_host_main).currentDestination?.id == destination && screen.view != null

    private fun <T : View> MainActivity.view(id: Int): T = screen.requireView().findViewById(id)

    private fun MainActivity.click(id: Int) = view<View>(id).performClick()

    /** The first launch shows the onboarding over the catalog; its button leads to the catalog. */
    private fun pastOnboarding(main: MainActivity) {
        waitFor { main.at(R.id.onboardingFragment) }
        main.click(R.id.b_show_catalog)
        waitFor { main.at(R.id.catalogFragment) }
    }

    /** Catalog, then the profile: a guest sees the sign-in prompt there. */
    private fun openProfile(main: MainActivity) {
        waitFor { main.at(R.id.catalogFragment) }
        main.click(R.id.iv_catalog_profile)
        waitFor { main.at(R.id.profileFragment) }
    }

    /** On the phone screen: a known user's phone, then the SMS code ([wrongCodeFirst]: a wrong one is told first), back to the catalog. */
    private fun signIn(main: MainActivity, phone: String, wrongCodeFirst: Boolean = false) {
        // Expects the phone screen; the caller has already brought the user there.
        waitFor { main.at(R.id.phoneNumberFragment) }
        main.view<EditText>(R.id.et_phone_number_phone).setText(phone)
        main.view<CheckBox>(R.id.cb_phone_number_agreement).isChecked = true
        main.click(R.id.b_phone_number_next)
        waitFor { main.at(R.id.smsConfirmFragment) }
        val code = BackendStandIn.lastOtp("380$phone")!!
        // The wrong code is chosen so that it never equals the real one.
        if (wrongCodeFirst) wrongCodeIsTold(main, R.id.et_sms_confirm_code, if (code == "1111") "2222" else "1111")
        main.view<EditText>(R.id.et_sms_confirm_code).setText(code)
        main.click(R.id.b_sms_confirm_next)
        waitFor { main.at(R.id.catalogFragment) }
    }

    /** On the SMS screen: the [wrong] code typed into [field] is told, and the screen stays. */
    private fun wrongCodeIsTold(main: MainActivity, field: Int, wrong: String) {
        main.view<EditText>(field).setText(wrong)
        // Cleared first, so the toast awaited below can only come from this click.
        ShadowToast.reset()
        main.click(R.id.b_sms_confirm_next)
        waitFor { ShadowToast.getLatestToast() }
        // A wrong code keeps the user on the SMS screen.
        assertTrue(main.at(R.id.smsConfirmFragment))
    }

    @Test fun signUpWithPhoneNameAndSmsCode() {
        val main = startApp()
        pastOnboarding(main)
        openProfile(main)
        main.click(R.id.tv_enter)
        waitFor { main.at(R.id.phoneNumberFragment) }
        // An unknown number, so after the phone screen the app asks for a name before sending the
        // code.
        main.view<EditText>(R.id.et_phone_number_phone).setText("631234567")
        main.view<EditText>(R.id.et_phone_number_phone).onEditorAction(EditorInfo.IME_ACTION_NEXT)   // the keyboard's next key
        main.view<CheckBox>(R.id.cb_phone_number_agreement).isChecked = true
        main.click(R.id.b_phone_number_next)
        waitFor { main.at(R.id.nameFragment) }
        main.view<EditText>(R.id.et_name).setText("Ірина Бондар")
        main.click(R.id.b_name_next)
        waitFor { main.at(R.id.smsConfirmFragment) }
        val code = BackendStandIn.lastSubCode("380631234567")!!
        // The sign-up code is read from its own field, and the wrong codes used here have six
        // digits, not the four used in sign-in.
        wrongCodeIsTold(main, R.id.et_sms_confirm_code_sub, if (code == "111111") "222222" else "111111")
        main.view<EditText>(R.id.et_sms_confirm_code_sub).setText(code)
        main.click(R.id.b_sms_confirm_next)
        waitFor { main.at(R.id.catalogFragment) }
        openProfile(main)
        // The name typed during sign-up is shown in the profile.
        waitFor { main.view<TextView>(R.id.text_user_name).text.toString() == "Ірина Бондар" }
    }

    /** From the catalog (by the profile's sign-in) or the phone screen, the phone screen's [button]: Google or Facebook, to the catalog. */
    private fun signInWith(main: MainActivity, button: Int) {
        // Either starting point is accepted; from the catalog the profile's sign-in entry leads to
        // the phone screen.
        waitFor { main.at(R.id.catalogFragment) || main.at(R.id.phoneNumberFragment) }
        if (main.at(R.id.catalogFragment)) {
            openProfile(main)
            main.click(R.id.tv_enter)
        }
        waitFor { main.at(R.id.phoneNumberFragment) }
        main.click(button)
        waitFor { main.at(R.id.catalogFragment) }
    }

    /** The backend holds the user with the account's name and e-mail, and this device's push token. */
    private fun assertSignedUp(main: MainActivity, account: SocialSignIn.Account) {
        val user = BackendStandIn.socialUser(account.id)!!
        assertEquals(account.name to account.email, user.name to user.email)
        // The push token is stored by the device's Android id, so it is looked up the same way.
        val deviceId = Settings.Secure.getString(main.contentResolver, Settings.Secure.ANDROID_ID)
        assertEquals(FirebaseMessaging.getInstance().token.result, BackendStandIn.pushTokenOf(deviceId))
    }

    @Test fun signUpWithGoogleThenSignInAgain() {
        val account = SocialSignIn.Account("g-4001", "Олена Коваль", "olena.koval@example.com")
        SocialSignIn.google = account
        val main = startApp()
        pastOnboarding(main)
        signInWith(main, R.id.ll_google)
        assertSignedUp(main, account)
        openProfile(main)
        main.click(R.id.layout_exit)
        // The second sign-in with the same account must not create a new user.
        signInWith(main, R.id.ll_google)   // the known account: signed straight in
        openProfile(main)
        waitFor { main.view<TextView>(R.id.text_user_name).text.toString() == account.name }
    }

    @Test fun signUpWithFacebookThenDeleteTheData() {
        val account = SocialSignIn.Account("f-5001", "Тарас Шевчук", "taras.shevchuk@example.com")
        SocialSignIn.facebook = account
        val main = startApp()
        pastOnboarding(main)
        signInWith(main, R.id.ll_facebook)
        assertSignedUp(main, account)
        // the data deleted from the profile, confirmed in its dialog as the system restored it
        openProfile(main)
        main.click(R.id.layout_exit_with_delete_data)
        // The dialog is awaited before saving state, so it is part of what gets restored.
        child<DeleteDataDialog>(main.screen)
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, it) }
        val restored = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup(state).get()
        // The restored dialog is rebuilt without its callback, so its yes button asks the
        // profile's ProfileViewModel to log out and delete the data.
        child<DeleteDataDialog>(restored.screen).view(R.id.b_yes).performClick()
        waitFor { BackendStandIn.socialUser(account.id) == null }
    }

    @Test fun profileShowsTheUserAndLogsOut() {
        val main = startApp()
        pastOnboarding(main)
        openProfile(main)
        main.click(R.id.tv_enter)
        // A wrong code is tried first, then the right one.
        signIn(main, "671112233", wrongCodeFirst = true)
        openProfile(main)
        waitFor { main.view<TextView>(R.id.text_user_name).text.toString() == "Андрій Мельник" }
        waitFor { pushes(main).contains("Знижка 5% від трьох пляшок") }   // the shopper's push history
        main.click(R.id.layout_exit)
        // signed out: the catalog as a guest, or sign-in where a call of the closed session came back refused
        waitFor { main.at(R.id.catalogFragment) || main.at(R.id.phoneNumberFragment) }
    }

    @Test fun onboardingOnFirstLaunchOnly() {
        val main = startApp()
        pastOnboarding(main)
        // A second activity in the same app goes straight to the catalog, since the onboarding is
        // not shown again.
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        waitFor { again.at(R.id.catalogFragment) }
    }

    @Test fun newsListToDetail() {
        val main = startApp()
        pastOnboarding(main)
        openProfile(main)
        main.click(R.id.layout_news)
        waitFor { main.at(R.id.newsFragment) }
        val list = main.view<androidx.recyclerview.widget.RecyclerView>(R.id.rv_news)
        // waitFor returns the first row's holder once it is laid out.
        waitFor { list.findViewHolderForAdapterPosition(0) }.itemView.performClick()
        waitFor { main.at(R.id.newsDetailFragment) && main.view<TextView>(R.id.tvNewsTitle).text.isNotEmpty() }
    }

    @Test fun profileOpensDeliveryInfoSupportAndAbout() {
        val main = startApp()
        pastOnboarding(main)
        openProfile(main)
        main.click(R.id.layout_delivery)
        waitFor { main.at(R.id.infoDeliveryFragment) && main.view<TextView>(R.id.tv_delivery_content).text.isNotEmpty() }
        main.click(R.id.button_back)
        waitFor { main.at(R.id.profileFragment) }
        main.click(R.id.layout_support)
        waitFor { main.at(R.id.supportFragment) }
        main.click(R.id.button_back)
        waitFor { main.at(R.id.profileFragment) }
        main.click(R.id.layout_about)
        waitFor { main.at(R.id.aboutFragment) }
    }

    @Test fun pushMessageOpensItsNewsAndTheTokenGoesToTheBackend() {
        startApp()
        val context = ApplicationProvider.getApplicationContext<Context>()
        // The messaging service is driven directly, with no real push delivery.
        val service = Robolectric.buildService(CustomFirebaseMessagingService::class.java).create().get()
        service.onNewToken("push-token-1")
        val deviceId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
        // The new token reaches the backend asynchronously.
        waitFor { BackendStandIn.pushTokenOf(deviceId) == "push-token-1" }

        // A news-type message names the news id and title that the tap should open.
        service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(
            "type" to "news-info", "newsId" to "5", "b2b" to "0", "title" to "Вина Грузії")).build())
        // single fails unless exactly one notification was posted.
        val notification = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications.single()
        // The notification's tap intent starts a fresh activity, as tapping it would.
        val tap = shadowOf(notification.contentIntent).savedIntent
        val main = Robolectric.buildActivity(MainActivity::class.java, tap).setup().get()
        waitFor { main.at(R.id.newsDetailFragment) && main.view<TextView>(R.id.tvNewsTitle).text.toString() == "Вина Грузії" }
    }

    @Test fun deepLinkOpensItsProduct() {
        pastOnboarding(startApp())
        // The product id sits in the path; the query parameter must not change which product
        // opens.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/product/1001?utm_source=share"))
        val app = Robolectric.buildActivity(MainActivity::class.java, link).setup()
        val main = app.get()
        waitFor { main.at(R.id.productDetailsFragment) }
        waitFor { main.view<TextView>(R.id.tv_product_details_name).text.toString() == "Chardonnay Reserve" }
        // back at the catalog, the app sent to the background and brought back stays there
        main.onBackPressedDispatcher.onBackPressed()
        waitFor { main.at(R.id.catalogFragment) }
        // The activity goes through a full background and foreground cycle.
        app.pause().stop().restart().start().resume()
        // runCatching swallows whatever the short wait throws, so only a replayed link reopening
        // the product fails the test.
        runCatching { waitFor(2) { main.at(R.id.productDetailsFragment) } }
        assertTrue(main.at(R.id.catalogFragment))
    }

    private fun pushes(main: MainActivity) = (main.view<RecyclerView>(R.id.rvPush).adapter as PushAdapter).items.map { it.message }

    @Test fun expiredTokenRefreshedAndARefusedRefreshLogsOut() {
        val main = startApp()
        pastOnboarding(main)
        openProfile(main)
        // Expiry is applied after the profile opened, so the next call, the news, meets the
        // expired token.
        BackendStandIn.expireAccessTokens()
        ShadowToast.reset()
        main.click(R.id.layout_news)
        // the news call met the expired token: refreshed, it goes again and its news come
        waitFor { main.at(R.id.newsFragment) && main.view<RecyclerView>(R.id.rv_news).adapter!!.itemCount > 0 }
        // The refresh is silent: no error toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast())
        // Back from the news to the profile, then back to the catalog.
        main.click(R.id.button_back)
        main.onBackPressedDispatcher.onBackPressed()
        waitFor { main.at(R.id.catalogFragment) }
        BackendStandIn.expireAccessTokens()
        // The next refresh is refused, so opening the profile needs a new sign-in.
        BackendStandIn.refuseNextRefresh = true
        main.click(R.id.iv_catalog_profile)
        waitFor { main.at(R.id.phoneNumberFragment) }
        // No logout request is left pending once the sign-in screen is shown.
        assertEquals(false, (main.application as SuperNaturalApp).shouldLogout.value)
    }

    @Test fun switchFromBusinessToShopperProfile() {
        // The flag is stored before launch, so the app starts as a business user.
        val prefs = SharedPreferenceRepository(PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext()))
        prefs.saveIsB2BProfile(true)
        val main = startApp()
        pastOnboarding(main)
        main.click(R.id.iv_catalog_profile)
        signIn(main, "501234567")   // a business guest is sent to sign in first
        openProfile(main)
        waitFor { main.view<TextView>(R.id.text_company_name).text.isNotEmpty() }
        ShadowToast.reset()
        // The switch is made from the profile, and the stored flag follows below.
        main.click(R.id.tv_sommelier_company)
        waitFor { !prefs.isB2BProfile() }
        // the next launch is the shopper's: its catalog loads the products, with no error toast
        val shopper = startApp()
        waitFor { shopper.at(R.id.catalogFragment) && (shopper.view<RecyclerView>(R.id.rv_catalog_products).adapter as CatalogRecyclerAdapter).items.isNotEmpty() }
        assertEquals(null, ShadowToast.getTextOfLatestToast())
    }
}
