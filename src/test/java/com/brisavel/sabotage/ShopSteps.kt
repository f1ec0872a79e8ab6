/*
 * Top-level steps shared by the business cart and checkout tests. on and child poll until a
 * fragment of the wanted type is shown with its view. view, type, click and shows act on views by
 * id or text, and row scrolls a RecyclerView until a row is laid out. businessCatalog stores the
 * B2B flag before the app starts, then walks onboarding, catalog, phone and SMS screens. addToCart
 * and openCart build on it, and webView and post serve the 3-D Secure pages.
 */
package com.brisavel.sabotage

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.CheckBox
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.ui.cart.CartFragment
import com.brisavel.sabotage.ui.cart.CartRecyclerAdapter
import com.brisavel.sabotage.ui.catalog.CatalogFragment
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.ui.registration.outboarding.OnboardingFragment
import com.brisavel.sabotage.ui.registration.phone.PhoneNumberFragment
import com.brisavel.sabotage.ui.registration.sms.SmsConfirmFragment
import com.brisavel.stubs.backend.BackendStandIn
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import java.net.HttpURLConnection
import java.net.URL

/** What a business (B2B) user does on the way to the cart and checkout screens, shared by their tests. */

/** The screen the navigation host shows. */
fun MainActivity.screen(): Fragment? =
    supportFragmentManager.findFragmentById(R.id.nav_host_main)?.childFragmentManager?.primaryNavigationFragment

/**
 * A timeout is rethrown with the expected type, the fragment actually shown (or null) and the
 * latest toast.
 */
inline fun <reified T : Fragment> AppTest.on(main: MainActivity): T = try {
    // as? T yields null for any other screen, and takeIf yields null until the view exists, so
    // waitFor keeps polling in both cases.
    waitFor { (main.screen() as? T)?.takeIf { it.view != null } }
} catch (e: AssertionError) {
    throw AssertionError("${T::class.simpleName} not shown: ${main.screen()?.javaClass?.simpleName} is, last toast " +
        ShadowToast.getTextOfLatestToast())
}

/** A dialog or page of type [T] that [host] holds, once it has its view. */
inline fun <reified T : Fragment> AppTest.child(host: Fragment): T =
    waitFor { host.childFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.view != null } }

fun Fragment.view(id: Int): View = requireView().findViewById(id)
fun Fragment.type(id: Int, text: String) = (view(id) as EditText).setText(text)
fun Fragment.click(id: Int) = view(id).performClick()
/**
 * Searches depth-first. EditText and Button subclass TextView, so their text counts. Matching is
 * by substring, so "3000" also matches "30000".
 */
fun View.shows(text: String): Boolean = when (this) {
    is TextView -> this.text.toString().contains(text)
    is ViewGroup -> (0 until childCount).any { getChildAt(it).shows(text) }
    else -> false
}

/** The row of [list] at [position], scrolled to and laid out. */
fun AppTest.row(list: RecyclerView, position: Int): View = waitFor {
    // Scrolls again on each attempt. findViewHolderForAdapterPosition stays null until the row has
    // been laid out.
    list.scrollToPosition(position)
    list.findViewHolderForAdapterPosition(position)?.itemView
}

/**
 * The business profile (of an earlier launch), the app started, the onboarding passed, and the user of
 * [phone] signed in by SMS code from the profile, back at the catalog (its compilation tip still to come).
 */
fun AppTest.businessCatalog(phone: String = "501234567"): MainActivity {
    // Must be written before startApp so the launch reads it. commit() writes synchronously,
    // unlike apply().
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putBoolean("key_is_b2b_profile", true).commit()
    val main = startApp()
    // Assumes the onboarding is shown on this launch; otherwise on<OnboardingFragment> times out.
    on<OnboardingFragment>(main).click(R.id.b_show_catalog)
    on<CatalogFragment>(main).click(R.id.iv_catalog_profile)
    val login = on<PhoneNumberFragment>(main)
    login.type(R.id.et_phone_number_phone, phone)
    (login.view(R.id.cb_phone_number_agreement) as CheckBox).isChecked = true
    login.click(R.id.b_phone_number_next)
    val sms = on<SmsConfirmFragment>(main)
    sms.type(R.id.et_sms_confirm_code, BackendStandIn.lastOtp("380$phone")!!)
    sms.click(R.id.b_sms_confirm_next)
    on<CatalogFragment>(main)
    return main
}

/** Adds the catalog product named [name] with its row's button; the cart badge then counts [count]. */
fun AppTest.addToCart(main: MainActivity, name: String, count: Int) {
    val catalog = on<CatalogFragment>(main)
    val list = catalog.view(R.id.rv_catalog_products) as RecyclerView
    // If [name] is not among the loaded items, scrolls to the last loaded row so the list can load
    // more, then returns null so waitFor retries.
    val position = waitFor {
        (list.adapter as CatalogRecyclerAdapter).items.indexOfFirst { it.name == name }.takeIf { it >= 0 }
            ?: run { list.scrollToPosition(list.adapter!!.itemCount - 1); null }
    }
    row(list, position).findViewById<View>(R.id.b_item_catalog_to_card).performClick()
    // The badge text must equal [count] exactly, so callers pass the running total; for example,
    // the second product added expects "2".
    waitFor { (catalog.view(R.id.tv_catalog_cart_count) as TextView).text.toString() == "$count" }
}

fun AppTest.openCart(main: MainActivity): CartFragment {
    on<CatalogFragment>(main).click(R.id.fl_catalog_cart_container)
    // The type argument of on is inferred from the CartFragment return type.
    return on(main)
}

/**
 * Reads the cart adapter's items directly rather than the rows drawn on screen.
 */
val CartFragment.items get() = ((view(R.id.rv_cart_items) as RecyclerView).adapter as CartRecyclerAdapter).items

/** The web view inside this view, if any (the SDK's 3-D Secure page). */
fun View.webView(): WebView? = this as? WebView ?: (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).webView() } }

/** A form POST that doesn't follow redirects (the bank's 3-D Secure pages). */
fun post(url: String, form: String): HttpURLConnection = (URL(url).openConnection() as HttpURLConnection).apply {
    // Redirects are not followed, so a 3xx status and its Location header reach the caller.
    instanceFollowRedirects = false
    requestMethod = "POST"
    doOutput = true
    setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
    // Writing the body sends the request. [form] must already be URL-encoded, and toByteArray
    // encodes it as UTF-8.
    outputStream.use { it.write(form.toByteArray()) }
}
