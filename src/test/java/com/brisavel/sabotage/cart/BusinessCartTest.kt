package com.brisavel.sabotage.cart

import android.view.View
import android.widget.TextView
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brisavel.sabotage.AppTest
import com.brisavel.sabotage.R
import com.brisavel.sabotage.addToCart
import com.brisavel.sabotage.businessCatalog
import com.brisavel.sabotage.child
import com.brisavel.sabotage.click
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.items
import com.brisavel.sabotage.on
import com.brisavel.sabotage.openCart
import com.brisavel.sabotage.row
import com.brisavel.sabotage.screen
import com.brisavel.sabotage.shows
import com.brisavel.sabotage.ui.booking.BookingFragment
import com.brisavel.sabotage.ui.cart.CartFragment
import com.brisavel.sabotage.ui.cart.dialog.CustomerServiceErrorDialog
import com.brisavel.sabotage.ui.cart.dialog.DialogFragmentNoCompany
import com.brisavel.sabotage.ui.catalog.CatalogFragment
import com.brisavel.sabotage.ui.profile.ProfileFragment
import com.brisavel.sabotage.view
import com.brisavel.stubs.backend.BackendStandIn
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import kotlin.math.abs

/** Jobs 12, 22, 28: the business cart, booked products moved to it, the debt dialog of a blocked customer. */
class BusinessCartTest : AppTest() {
    private val company = "2ab7047d-50bb-594b-aae4-c0dcfd3547d7"   // Ресторан Приклад, of the user 380501234567

    /**
     * Null while the product is absent or not yet priced, so a waitFor built on it keeps polling
     * instead of failing.
     */
    private fun CartFragment.price(name: String) = items.firstOrNull { it.productEntity.name == name }?.priceDiscount

    /**
     * Barolo and Pinot Noir Village come from different suppliers, so the cart splits them into
     * one page per supplier.
     */
    @Test fun cartPerSupplierWithPaymentDiscountsAndMinimumOrder() {
        val main = businessCatalog()
        addToCart(main, "Barolo", 1)                // Pivdenni Vyna
        addToCart(main, "Pinot Noir Village", 2)    // Vynna Karta, minimum order 3000
        val cart = openCart(main)
        // Two pages, one for each supplier of the two products added.
        waitFor { (cart.view(R.id.vp_suppliers_list) as ViewPager).adapter?.count == 2 }
        // the company's licence and promotion give 8% off postpaid and 10% off prepaid orders
        waitFor { cart.price("Barolo")?.let { abs(it - 2741.6f) < 0.01 } }
        (cart.view(R.id.tl_cart_payment_type) as TabLayout).getTabAt(1)!!.select()
        // Both prices come from a base of 2980: 2980 × 0.92 = 2741.6 postpaid and 2980 × 0.90 =
        // 2682 prepaid; the 0.01 tolerance absorbs float rounding.
        waitFor { cart.price("Barolo")?.let { abs(it - 2682f) < 0.01 } }
        // the first supplier's goods cleared, the rest are below their supplier's minimum order
        cart.click(R.id.tv_clear_cart)
        // Clearing acts only on the supplier page shown, so the other supplier's product stays.
        waitFor { cart.items.map { it.productEntity.name } == listOf("Pinot Noir Village") }
        cart.click(R.id.b_cart_buy)
        // The message naming the 3000 minimum is searched across the whole window, because it is
        // not part of the cart fragment's own view.
        waitFor { main.window.decorView.shows("3000") }
        // The purchase is refused, so the cart is still the screen on top.
        assertTrue(main.screen() is CartFragment)
    }

    @Test fun businessUserWithoutCompanyIsSentToCompanies() {
        val main = businessCatalog("671112233")
        addToCart(main, "Barolo", 1)
        val cart = openCart(main)
        waitFor { cart.items.isNotEmpty() }
        cart.click(R.id.b_cart_buy)
        // The dialog is taken from the cart's parent fragment manager and used only once its view
        // exists, so the click below finds its button.
        val dialog = waitFor { cart.parentFragmentManager.fragments.filterIsInstance<DialogFragmentNoCompany>().firstOrNull { it.view != null } }
        dialog.click(R.id.b_register_company)
        waitFor { main.findNavController(R.id.nav_host_main).currentDestination?.id == R.id.companyListFragment }
    }

    /**
     * The booking list is reached from the catalog through the profile, as a user would.
     */
    @Test fun bookedProductMovesToTheCart() {
        val main = businessCatalog()
        on<CatalogFragment>(main).click(R.id.iv_catalog_profile)
        on<ProfileFragment>(main).click(R.id.layout_booking)
        val booking = on<BookingFragment>(main)
        val list = booking.view(R.id.rv_booking) as RecyclerView
        // the row that shows it when clicked (the list may be refreshed in another order meanwhile)
        val barolo = waitFor { (0 until (list.adapter?.itemCount ?: 0)).map { row(list, it) }.firstOrNull { it.shows("Barolo") } }
        barolo.findViewById<View>(R.id.btn_product_to_card).performClick()
        // the screen stays (the cart's badge counts it) until its cart button is tapped
        waitFor { booking.view(R.id.tv_booking_cart_count).isShown }
        // the booked products gone (as when the backend holds none): the list is emptied, not kept
        GlobalContext.get().get<CompanyDao>().deleteAllFromBookingProduct().blockingAwait()
        waitFor { booking.view(R.id.tv_booking_empty).isShown && list.adapter?.itemCount == 0 }
        // Moving a product to the cart does not leave the booking screen by itself.
        assertTrue(main.screen() is BookingFragment)
        booking.click(R.id.fl_booking_cart_container)
        val cart = on<CartFragment>(main)
        val item = waitFor { cart.items.singleOrNull() }
        assertEquals("Barolo", item.productEntity.name)
        // The cart item carries the booked quantity, 2, not the single tap that moved it.
        assertEquals(2, item.productEntity.bookingQuantity)
    }

    @Test fun blockedCustomerSeesItsDebt() {
        BackendStandIn.blockCustomer(company)
        try {
            val main = businessCatalog()
            addToCart(main, "Barolo", 1)
            val cart = openCart(main)
            waitFor { cart.view(R.id.tv_catalog_status).visibility == View.VISIBLE }
            cart.click(R.id.tv_catalog_status)
            val dialog = child<CustomerServiceErrorDialog>(cart)
            assertEquals("D-2024/17", (dialog.view(R.id.text_contract_number) as TextView).text.toString())
            assertEquals("12000.00", (dialog.view(R.id.text_debt) as TextView).text.toString())
            // The header names the supplier and is filled later than the contract and debt fields,
            // hence the wait.
            waitFor { (dialog.view(R.id.text_customer_service_error_dialog_header) as TextView).text.contains("Vynna Karta") }
        } finally {
            BackendStandIn.blockCustomer(company, false)
        }
    }
}
