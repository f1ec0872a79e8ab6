/*
 * Drives the main activity under Robolectric through the profile-side screens and checks what each
 * one shows: the connection banner as network callbacks report a loss and a return, a brand card
 * opened from the catalog's carousel, a business account's companies, the support screen's
 * outgoing intents and the supplier markers. Each test starts from openCatalog and moves on by
 * clicking views and following the navigation with reach. The company test first signs in through
 * openBusinessProfile. prefs reads the same default shared preferences the app writes, so the
 * stored default company can be checked directly. Names and their order come from BackendStandIn's
 * data and are asserted as they stand.
 */
package com.brisavel.sabotage.more

import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.brisavel.sabotage.ScreenTest
import com.brisavel.sabotage.click
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.brand.BrandDialogFragment
import com.brisavel.sabotage.ui.brand.ProductsRecyclerAdapter
import com.brisavel.sabotage.ui.catalog.CatalogFragment
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.company.adapter.CompanyListAdapter
import com.brisavel.sabotage.ui.company.adapter.EmailRecyclerAdapter
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.ui.map.MapViewModel
import com.brisavel.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Main host's offline banner, brand card, companies, support, map of suppliers. */
class MoreJobsTest : ScreenTest() {

    /** A business profile: the guest is sent to sign in (phone and SMS code), then opens the profile. */
    private fun openBusinessProfile(): MainActivity {
        // The B2B flag is written before the catalog opens so the app starts with it set; prefs is
        // lazy, so this first use builds it on the application's default shared preferences.
        prefs.saveIsB2BProfile(true)
        val (main, catalog) = openCatalog()
        // As a guest, the profile icon leads to the phone screen, not the profile; the same click
        // after the SMS step reaches the profile.
        catalog.click(R.id.iv_catalog_profile)
        val phone = main.reach(R.id.phoneNumberFragment)
        phone.view<EditText>(R.id.et_phone_number_phone).setText("501234567")
        // The agreement box is ticked before Next, alongside the number typed without any prefix.
        phone.view<CheckBox>(R.id.cb_phone_number_agreement).isChecked = true
        phone.click(R.id.b_phone_number_next)
        val sms = main.reach(R.id.smsConfirmFragment)
        // The code is read back from BackendStandIn by the full number, the typed digits with 380
        // in front, so the test never has to know which code was sent.
        sms.view<EditText>(R.id.et_sms_confirm_code).setText(BackendStandIn.lastOtp("380501234567"))
        sms.click(R.id.b_sms_confirm_next)
        main.reach(R.id.catalogFragment).click(R.id.iv_catalog_profile)
        main.reach(R.id.profileFragment)
        return main
    }

    /**
     * Wraps the same default SharedPreferences the app uses, so a test can set flags the app reads
     * on start and read back the default company id the app stores.
     */
    private val prefs by lazy { SharedPreferenceRepository(PreferenceManager.getDefaultSharedPreferences(ApplicationProvider.getApplicationContext())) }

    @Test fun offlineBannerWhileTheConnectionIsDown() {
        val cm = ApplicationProvider.getApplicationContext<android.app.Application>().getSystemService(ConnectivityManager::class.java)
        val (main, _) = openCatalog()
        // The active network is taken before it is dropped; `!!` fails the test at once if the
        // catalog opened without one, and the same object goes to onLost and onAvailable so
        // callbacks see one network leave and come back.
        val network = cm.activeNetwork!!
        val banner = main.findViewById<TextView>(R.id.tv_connection_status)
        // Waiting for GONE first makes sure the later VISIBLE is caused by the loss and not by a
        // state left from start-up.
        waitFor { banner.visibility == View.GONE }
        shadowOf(cm).setDefaultNetworkActive(false)
        // The default-network flag and the callbacks are both changed by hand: the flag for code
        // that asks ConnectivityManager, the callbacks for code that listens.
        shadowOf(cm).networkCallbacks.forEach { it.onLost(network) }
        waitFor { banner.visibility == View.VISIBLE }
        shadowOf(cm).setDefaultNetworkActive(true)
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(network) }
        waitFor { banner.visibility == View.GONE }
    }

    @Test fun brandCardFromTheCatalogCarousel() {
        val (_, catalog) = openCatalog()
        // brandsAdapter is held by the catalog's own adapter; its items must be loaded before a
        // carousel row can be clicked and compared.
        val brands = catalog.list<CatalogRecyclerAdapter>(R.id.rv_catalog_products).brandsAdapter
        waitFor { brands.items.isNotEmpty() }
        val brand = brands.items.first()
        // Row 4 of the catalog list holds the brands carousel; its row 0 is the same brand as
        // brands.items.first().
        catalog.view<RecyclerView>(R.id.rv_catalog_products).row(4).findViewById<RecyclerView>(R.id.rv_catalog_brands).row(0).performClick()
        val card = catalog.child<BrandDialogFragment>()
        waitFor { card.view<TextView>(R.id.tv_brand_name).text.toString() == brand.name }
        val products = card.list<ProductsRecyclerAdapter>(R.id.rv_brand_products)
        waitFor { products.items.isNotEmpty() }
        // The first product's cart button is pressed inside the card; the catalog's badge
        // underneath then reads "1".
        card.view<RecyclerView>(R.id.rv_brand_products).row(0).findViewById<View>(R.id.b_brand_product_to_card).performClick()
        waitFor { catalog.view<TextView>(R.id.tv_catalog_cart_count).text == "1" }
    }

    @Test fun companiesListDefaultAddByCodeDetailEmailAndRemove() {
        val main = openBusinessProfile()
        // The profile names the signed-in company, which shows the business sign-in has loaded its
        // data.
        waitFor { main.screen.view<TextView>(R.id.text_company_name).text.toString() == "Ресторан Приклад" }
        main.screen.click(R.id.layout_company)
        var list = main.reach(R.id.companyListFragment)
        val companies = list.list<CompanyListAdapter>(R.id.list_companies)
        waitFor { companies.currentList.map { it.name } == listOf("Ресторан Приклад") }
        // a code of no company is refused, a joinable one leads to the result screen
        list.click(R.id.layout_add_company)
        val code = main.reach(R.id.companyCodeFragment)
        code.view<EditText>(R.id.et_company_code).setText("40000009")
        code.view<EditText>(R.id.et_company_code_email).setText("bar@cafe.example")
        code.click(R.id.b_company_code_next)
        // The refusal comes as an InfoDialogFragment; it is dismissed, and the destination check
        // confirms the screen did not move on.
        code.child<InfoDialogFragment>().dismiss()
        assertEquals(R.id.companyCodeFragment, main.nav.currentDestination?.id)
        // Only the code changes; the e-mail field keeps the value typed before.
        code.view<EditText>(R.id.et_company_code).setText("40000003")
        code.click(R.id.b_company_code_next)
        val result = main.reach(R.id.companyCodeResultFragment)
        assertEquals(true, result.view<TextView>(R.id.tv_company_code_result_title).text.contains("Кав'ярня Тест"))
        result.click(R.id.b_company_code_result_next)
        // the new company made the default, then its detail: an e-mail added and removed, the company removed
        main.reach(R.id.catalogFragment).click(R.id.iv_catalog_profile)
        // The name must be non-empty before the company row is opened, so the profile has loaded
        // its companies.
        main.reach(R.id.profileFragment).let { waitFor { it.view<TextView>(R.id.text_company_name).text.isNotEmpty() }; it.click(R.id.layout_company) }
        list = main.reach(R.id.companyListFragment)
        // waitFor hands back the block's first non-null value, here the joined company, whose id
        // and row position are used below.
        val cafe = waitFor { list.list<CompanyListAdapter>(R.id.list_companies).currentList.firstOrNull { it.name == "Кав'ярня Тест" } }
        val rows = list.view<RecyclerView>(R.id.list_companies)
        val index = list.list<CompanyListAdapter>(R.id.list_companies).currentList.indexOf(cafe)
        // The radio button inside the row sets the default, and the stored id is read straight
        // from prefs.
        rows.row(index).findViewById<RadioButton>(R.id.radiobutton_selected).performClick()
        assertEquals(cafe.id, prefs.getDefaultCompanyId())
        // A click on the row itself, not its radio button, opens the detail.
        rows.row(index).performClick()
        val detail = main.reach(R.id.companyDetailFragment)
        waitFor { detail.view<TextView>(R.id.text_company_name).text.toString() == "Кав'ярня Тест" }
        detail.click(R.id.iv_add_email)
        val add = main.reach(R.id.addEmailFragment)
        add.view<EditText>(R.id.et_email).setText("o")
        add.view<EditText>(R.id.et_email).setText("")   // typed and cleared: nothing to add
        // The add button follows the field's text, so after "o" then "" it must be off again.
        assertFalse(add.view<Button>(R.id.btn_add_company).isEnabled)
        add.view<EditText>(R.id.et_email).setText("orders@cafe.example")
        add.click(R.id.btn_add_company)
        main.reach(R.id.companyDetailFragment)
        // The detail's adapter is read after coming back; the row to delete is found by the
        // address's index in it.
        val emails = detail.list<EmailRecyclerAdapter>(R.id.rv_emails)
        waitFor { "orders@cafe.example" in emails.items }
        detail.view<RecyclerView>(R.id.rv_emails).row(emails.items.indexOf("orders@cafe.example")).findViewById<View>(R.id.iv_delete).performClick()
        waitFor { "orders@cafe.example" !in emails.items }
        detail.click(R.id.text_remove_company_relation)
        list = main.reach(R.id.companyListFragment)
        waitFor { list.list<CompanyListAdapter>(R.id.list_companies).currentList.map { it.name } == listOf("Ресторан Приклад") }
        // After removal the default may no longer be the removed company, nor empty.
        waitFor { prefs.getDefaultCompanyId() != cafe.id && prefs.getDefaultCompanyId().isNotEmpty() }
    }

    @Test fun supportDialsThePhone() {
        val (main, catalog) = openCatalog()
        catalog.click(R.id.iv_catalog_profile)
        main.reach(R.id.profileFragment).click(R.id.layout_support)
        val support = main.reach(R.id.supportFragment)
        support.click(R.id.layout_phone)
        // nextStartedActivity takes the intent the support click started; only its action and
        // scheme are checked, not the number.
        val dial = shadowOf(main).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel", dial.data?.scheme)
        // With checkActivities(true), Robolectric makes startActivity fail when no activity
        // resolves the intent, and the app answers that with the toast awaited below.
        shadowOf(main.application).checkActivities(true)   // no Telegram app on this device
        support.click(R.id.layout_telegram)
        waitFor { ShadowToast.getTextOfLatestToast() == main.getString(R.string.error_not_telegram_app) }
    }

    /** Nothing in the app leads to the map yet; it is opened by its destination in the navigation graph. */
    @Test fun mapOfSuppliersMarkers() {
        val (main, _) = openCatalog()
        main.nav.navigate(R.id.mapFragment)
        val map = main.reach(R.id.mapFragment)
        // The view model comes from Koin on the map fragment, so loadMarkers works on the instance
        // the fragment holds.
        val model = map.getViewModel<MapViewModel>()
        model.loadMarkers()   // the map calls this once Google Maps is ready, which it never is under Robolectric
        val markers = waitFor { model.markers.value }
        // Marker names are compared in the order the model lists them.
        assertEquals(listOf("Ресторан Приклад", "Винна крамниця Зразок", "Кав'ярня Тест"), markers.map { it.marketName })
    }
}
