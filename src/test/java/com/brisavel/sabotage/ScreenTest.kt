package com.brisavel.sabotage

import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.ui.catalog.CatalogFragment
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.stubs.backend.BackendStandIn
import org.robolectric.shadows.ShadowToast

/** The steps of the screen tests: where the app is, its views and lists, and the way to the catalog. */
abstract class ScreenTest : AppTest() {

    val MainActivity.nav get() = findNavController(R.id.nav_host_main)

    /**
     * Takes the newest child of the nav host's fragment manager. The `!!` throws if the host
     * fragment is absent, and last() throws while the host has no children yet.
     */
    val MainActivity.screen: Fragment
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_main)!!.childFragmentManager.fragments.last()

    /**
     * Requires both the current destination and a built view, so callers never read views of a
     * fragment that is still being created.
     */
    fun MainActivity.at(destination: Int) = nav.currentDestination?.id == destination && screen.view != null

    /** Waits for [destination] and gives its screen; failing, says where the app is and what it last told the user. */
    fun MainActivity.reach(destination: Int): Fragment = try {
        waitFor { at(destination) }
        screen
    } catch (e: AssertionError) {
        // Destinations are printed by resource entry name, for example "catalogFragment". A null
        // current destination prints as "null".
        throw AssertionError("not at ${resources.getResourceEntryName(destination)} but at " +
            "${nav.currentDestination?.id?.let(resources::getResourceEntryName)} (toast: ${ShadowToast.getTextOfLatestToast()})")
    }

    fun <T : View> Fragment.view(id: Int): T = requireView().findViewById(id)

    /**
     * The cast is unchecked, so a wrong T only fails later, with a ClassCastException where the
     * adapter is used.
     */
    fun <T : RecyclerView.Adapter<*>> Fragment.list(id: Int): T {
        @Suppress("UNCHECKED_CAST")
        return view<RecyclerView>(id).adapter as T
    }

    fun RecyclerView.row(position: Int): View = row(this, position)

    fun Fragment.row(id: Int, position: Int): View = view<RecyclerView>(id).row(position)

    /**
     * firstOrNull yields null until a child of type T has its view, which keeps waitFor polling.
     */
    inline fun <reified T : Fragment> Fragment.child(): T =
        waitFor { childFragmentManager.fragments.filterIsInstance<T>().firstOrNull { it.view != null } }

    /**
     * Monobrand items are dropped, so indexes into this list need not match adapter positions.
     */
    val CatalogFragment.products: List<ProductsResponseItem>
        get() = list<CatalogRecyclerAdapter>(R.id.rv_catalog_products).items.filter { !it.monobrand }

    /** The app from its start to the catalog with its first page (onboarding, shown on a first launch, passed). */
    fun openCatalog(): Pair<MainActivity, CatalogFragment> {
        val main = startApp()
        // Either destination ends the wait, because the onboarding appears only on a first launch.
        waitFor { main.at(R.id.catalogFragment) || main.at(R.id.onboardingFragment) }
        if (main.at(R.id.onboardingFragment)) main.screen.click(R.id.b_show_catalog)
        val catalog = main.reach(R.id.catalogFragment) as CatalogFragment
        // Returning only after products exist means the first catalog page has loaded.
        waitFor { catalog.products.isNotEmpty() }
        return main to catalog
    }

    /** On the phone screen: the shopper's phone, then the SMS code, back at the catalog. */
    fun signIn(main: MainActivity) {
        main.reach(R.id.phoneNumberFragment)
        // The phone is typed without its country code. The OTP lookup below uses "380" plus this
        // number (380671112233), so the two strings must change together.
        main.screen.view<EditText>(R.id.et_phone_number_phone).setText("671112233")
        main.screen.view<CheckBox>(R.id.cb_phone_number_agreement).isChecked = true
        main.screen.click(R.id.b_phone_number_next)
        main.reach(R.id.smsConfirmFragment)
        main.screen.view<EditText>(R.id.et_sms_confirm_code).setText(BackendStandIn.lastOtp("380671112233"))
        main.screen.click(R.id.b_sms_confirm_next)
        main.reach(R.id.catalogFragment)
    }
}
