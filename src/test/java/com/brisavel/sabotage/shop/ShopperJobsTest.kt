/*
 * Runs the shopper's paths end to end under Robolectric: filling the cart, checking out to a Nova
 * Poshta branch, paying through the payment SDK's own Compose activity or through Google Pay with
 * a 3-D Secure step, and then working with the order history. toPayment brings each payment test
 * to the payment screen and returns the new order's number, which is then checked against
 * BackendStandIn's statuses, "Unpaid" before paying and "new" after. A card payment goes
 * payByCard, then sdkPayment, which launches the activity the app started for a result, lets a
 * block drive it with typeCard and confirm3dSecure, and hands the result back to the main
 * activity. BackendStandIn lives for the whole class, so billsBefore and the snapshot of order
 * keys single out what this test made, and switches such as gatewayApproves and PaymentsClient's
 * flags must be set before the step that reads them.
 */
package com.brisavel.sabotage.shop

import android.app.Activity
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.Fragment
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ActivityScenario
import androidx.viewpager.widget.ViewPager
import com.brisavel.sabotage.ScreenTest
import com.brisavel.sabotage.click
import com.brisavel.sabotage.post
import com.brisavel.sabotage.webView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.repository.PaymentRepository
import com.brisavel.sabotage.ui.cart.CartRecyclerAdapter
import com.brisavel.sabotage.ui.checkout.payment.adapter.PaymentCardAdapter
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPFragment
import com.brisavel.sabotage.ui.catalog.CatalogFragment
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.ui.order.adapter.OrderAdapter
import com.brisavel.sabotage.ui.order.repeatdialogs.DialogFragmentRepeatInfo
import com.brisavel.stubs.backend.BackendStandIn
import com.google.android.gms.wallet.PaymentsClient
import java.net.URLEncoder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Shopper (B2C) jobs: cart, checkout with Nova Poshta, payment through the bundled SDK, orders. */
@Config(qualifiers = "w411dp-h891dp")
class ShopperJobsTest : ScreenTest() {

    /**
     * The rule launches no activity itself; it lets the tests find Compose nodes in whichever
     * activity runs, here the SDK's payment activity started through ActivityScenario.
     */
    @get:Rule val compose = createEmptyComposeRule()

    /** The first catalog product into the cart from its row, then the cart. */
    private fun cartWithOneBottle(main: MainActivity, catalog: CatalogFragment) {
        catalog.row(R.id.rv_catalog_products, 0).findViewById<View>(R.id.b_item_catalog_to_card).performClick()
        // The badge must read "1" before the cart is opened, or the cart could open before the add
        // has been stored.
        waitFor { catalog.view<TextView>(R.id.tv_catalog_cart_count).text == "1" }
        catalog.click(R.id.fl_catalog_cart_container)
        main.reach(R.id.cartB2CFragment)
        waitFor { main.screen.list<CartRecyclerAdapter>(R.id.rv_cart_b2c_items).items.isNotEmpty() }
    }

    /**
     * Searches the fragments below this one: a direct child that has a view and passes test wins,
     * otherwise each child is searched in turn the same way. Children without a view are never
     * returned but are still searched below.
     */
    private fun Fragment.find(test: (Fragment) -> Boolean): Fragment? =
        childFragmentManager.fragments.firstOrNull { test(it) && it.view != null } ?: childFragmentManager.fragments.firstNotNullOfOrNull { it.find(test) }

    /** A dialog list of [parent]: optionally a search, then the row showing [text] (or the first row). */
    private fun pick(parent: Fragment, search: String? = null, text: String? = null) {
        // The newest child fragment holding the search list that is neither being removed nor
        // viewless; lastOrNull picks the latest while an earlier list may still be on its way out.
        val dialog = waitFor { parent.childFragmentManager.fragments.lastOrNull { !it.isRemoving && it.view != null && it.view!!.findViewById<View>(R.id.rv_list_search_items) != null } }
        search?.let { dialog.view<EditText>(R.id.et_list_search).setText(it) }
        val list = dialog.view<RecyclerView>(R.id.rv_list_search_items)
        // Rows are built for every adapter position; with no adapter or no items the list is
        // empty, the result null, and waitFor tries again until rows load.
        val row = waitFor {
            (0 until (list.adapter?.itemCount ?: 0)).map { dialog.row(R.id.rv_list_search_items, it) }
                .firstOrNull { text == null || it.findViewById<TextView>(R.id.tv_list_checkable_name).text == text }
        }
        row.performClick()
        // Waiting for the dialog to go keeps the next pick from finding this same dialog.
        waitFor { dialog.isRemoving || dialog.view == null }
    }

    /** A signed-in shopper with one bottle checks out to a Nova Poshta branch and lands on the payment screen. */
    private fun toPayment(): Pair<MainActivity, String> {
        // Bills already opened by earlier tests of the class, which openBill leaves out.
        billsBefore = BackendStandIn.state.bills.keys.toSet()
        // Orders already known, so the one order this checkout creates is the difference taken at
        // the end.
        val known = BackendStandIn.orderStatuses().keys
        val (main, catalog) = openCatalog()
        // The discount icon makes a guest sign in; signIn then leaves the app on the catalog,
        // which the next call casts to.
        catalog.click(R.id.iv_catalog_discount)   // a guest is asked to sign in first
        signIn(main)
        cartWithOneBottle(main, main.screen as CatalogFragment)
        main.screen.click(R.id.b_cart_b2c_buy)
        main.reach(R.id.checkoutB2CFragment)
        val checkout = main.screen
        val delivery = waitFor { checkout.find { it.view?.findViewById<ViewPager>(R.id.vp_delivery) != null } }
        // Page 2 of the delivery pager hosts DeliveryNPFragment, which is searched for once the
        // pager has built it.
        delivery.view<ViewPager>(R.id.vp_delivery).currentItem = 2
        val np = waitFor { checkout.find { it is DeliveryNPFragment } }
        np.view<EditText>(R.id.et_delivery_np_name).setText("Андрій")
        np.view<EditText>(R.id.et_delivery_np_surname).setText("Мельник")
        np.view<EditText>(R.id.et_delivery_np_phone).setText("671112233")
        np.click(R.id.tv_delivery_np_dept_city)
        // The city click opens a list picked by its row text; a second list follows, searched for
        // the same city with its first match taken; the branch list then gets its first row.
        pick(np, text = "Київ")
        pick(np, search = "Київ")
        np.click(R.id.tv_delivery_np_dept)
        pick(np)
        checkout.click(R.id.button_create_order)
        main.reach(R.id.paymentFragment)
        // single() fails the test unless exactly one new order appeared during the checkout.
        return main to (BackendStandIn.orderStatuses().keys - known).single()
    }

    /** The gateway's bills of earlier tests (the backend lives as long as the class). */
    private var billsBefore = emptySet<String>()

    /** The bill the gateway opened for this test's payment, waiting for 3-D Secure. */
    private fun openBill() = BackendStandIn.state.bills.values.single { it.status == "CREATED" && it.id !in billsBefore }

    /** The bank's 3-D Secure page the SDK opened: confirm there, and hand the return address to the SDK's web view. */
    private fun ActivityScenario<Activity>.confirm3dSecure() {
        var webView: WebView? = null
        // Compose is let go idle between tries; the wait ends once the SDK's window holds a web
        // view, kept in webView for the hand-over below.
        waitFor { compose.waitForIdle(); onActivity { webView = it.window.decorView.webView() }; webView }
        onActivity { assertTrue(it.window.attributes.flags and WindowManager.LayoutParams.FLAG_SECURE != 0) }   // kept out of screenshots
        val bill = openBill()
        // The bill's PaReq and id are posted as a form to the ACS address; its HTML answer holds a
        // form whose action is the TermUrl and a PaRes field.
        val acs = post(BackendStandIn.baseUrl + "/gateway/acs", "PaReq=${bill.pareq}&MD=${bill.id}").inputStream.bufferedReader().readText()
        // The first form action and the PaRes value after it are taken; '.' in Kotlin's Regex does
        // not match line breaks by default, so both must be on one line of the page, and `!!`
        // fails the test if they are missing.
        val (term, pares) = Regex("action=\"([^\"]+)\".*?name=\"PaRes\" value=\"([^\"]*)\"").find(acs)!!.destructured
        // PaRes is URL-encoded for the form body; the TermUrl answers with a redirect whose
        // Location is the return address.
        val back = post(term, "MD=${bill.id}&PaRes=" + URLEncoder.encode(pares, "UTF-8")).getHeaderField("Location")
        // The return address goes to the web view client's shouldOverrideUrlLoading on the
        // activity's thread, as a redirect loaded in the page would.
        onActivity { shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView!!, back) }
    }

    /** The SDK's payment activity the payment screen started; [pay] drives it, its result goes back to the app. */
    private fun sdkPayment(main: MainActivity, pay: ActivityScenario<Activity>.() -> Unit) {
        // Returns the first intent the payment screen started for a result, once there is one.
        val started = waitFor { shadowOf(main).nextStartedActivityForResult }
        // Launched with the same intent so the SDK activity gets the app's extras.
        val scenario = ActivityScenario.launchActivityForResult<Activity>(started.intent)
        scenario.pay()
        // The activity counts as done once it is finishing; if onActivity throws because it is
        // already gone, done stays true.
        waitFor { compose.waitForIdle(); var done = true; runCatching { scenario.onActivity { done = it.isFinishing } }; done }
        // The result code and data go to the main activity as the answer to that same intent's
        // request.
        shadowOf(main).receiveResult(started.intent, scenario.result.resultCode, scenario.result.resultData)
    }

    /** The payment screen's cards moved by [cards] places, as a swipe does. */
    private fun swipeCards(payment: Fragment, cards: Int) = payment.view<RecyclerView>(R.id.rv_payment_cards).run {
        // Scrolls by the first laid-out child's width per card, so cards of equal width are
        // assumed; 1 moves one card forward, -1 one back.
        scrollBy(cards * getChildAt(0).width, 0)
    }

    /** The payment screen's card button, once the cards are shown. */
    private fun payByCard(main: MainActivity) {
        // The button is pressed only once the adapter holds at least one card.
        waitFor { main.screen.list<RecyclerView.Adapter<*>>(R.id.rv_payment_cards).itemCount > 0 }
        main.screen.click(R.id.b_payment_card)
    }

    /** Waits until [view] is as [test] wants it; failing, says what it shows. */
    private fun shows(view: TextView, test: (TextView) -> Boolean) = try {
        waitFor { test(view) }
    } catch (e: AssertionError) {
        throw AssertionError("'${view.text}' shown: ${view.isShown}")
    }

    /**
     * The first three text fields are filled in tree order, the card number and then two fixed
     * values; Pay is scrolled into view before the click.
     */
    private fun typeCard(number: String) {
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(number)
        fields[1].performTextInput("1230")
        fields[2].performTextInput("123")
        compose.onNodeWithText("Pay").performScrollTo().performClick()
    }

    @Test fun cartUpsaleBottleDiscountAndSignInBeforeCheckout() {
        val (main, catalog) = openCatalog()
        cartWithOneBottle(main, catalog)
        val cart = main.screen
        // one bottle: two more give 5 %
        shows(cart.view(R.id.tv_discount)) { it.isShown && it.text.contains("2") && it.text.contains("5%") }
        // a bottle more from the upsale list: one more gives 5 %
        cart.row(R.id.rv_upsale, 0).findViewById<View>(R.id.btn_add_to_cart).performClick()
        // The upsale button adds one bottle, so the counts over all rows add up to 1 plus 1.
        waitFor { cart.list<CartRecyclerAdapter>(R.id.rv_cart_b2c_items).items.sumOf { it.count } == 2 }
        shows(cart.view(R.id.tv_discount)) { it.isShown && it.text.contains("1") && it.text.contains("5%") }
        // a guest signs in before the checkout
        cart.click(R.id.b_cart_b2c_buy)
        signIn(main)
        main.screen.click(R.id.fl_catalog_cart_container)
        main.reach(R.id.cartB2CFragment)
        waitFor { main.screen.list<CartRecyclerAdapter>(R.id.rv_cart_b2c_items).items.sumOf { it.count } == 2 }
        main.screen.click(R.id.b_cart_b2c_buy)
        main.reach(R.id.checkoutB2CFragment)
    }

    @Test fun checkoutToANovaPoshtaBranchLeavesTheOrderUnpaidAndGooglePayHidden() {
        val (main, order) = toPayment()
        val payment = main.screen
        // The order exists as soon as the checkout posts it and stays "Unpaid" until the gateway
        // approves.
        assertEquals("Unpaid", BackendStandIn.orderStatuses()[order])
        assertTrue(payment.view<TextView>(R.id.tv_payment_amount).text.isNotEmpty())
        // Google Pay answers not ready: its button stays hidden and disabled
        waitFor { ShadowToast.getTextOfLatestToast()?.contains("Google Pay") == true }
        assertFalse(payment.view<View>(R.id.l_payment_gpay).isShown)
        assertFalse(payment.view<View>(R.id.l_payment_gpay).isEnabled)
    }

    @Test fun newCardWith3dSecurePaysTheOrderAndTheReceiptGoesByEmail() {
        val (main, order) = toPayment()
        // Set before the SDK submits the card, since the gateway reads it then.
        BackendStandIn.gatewayApproves = true
        payByCard(main)
        sdkPayment(main) {
            typeCard("4111111111111111")
            confirm3dSecure()
            waitFor { compose.onAllNodes(hasText("Payment successful")).fetchSemanticsNodes().isNotEmpty() }
            // Back leaves the SDK's success screen and finishes the activity, which sdkPayment
            // waits for before handing over the result.
            onActivity { it.onBackPressed() }
        }
        main.reach(R.id.orderSuccessB2CFragment)
        assertEquals("new", BackendStandIn.orderStatuses()[order])
        val success = main.screen
        // The field is first filled with the shopper's own address; a new one is typed, and
        // sending leaves the success screen.
        waitFor { success.view<EditText>(R.id.et_order_success_b2c_email).text.toString() == "andrii@b2c.example" }
        success.view<EditText>(R.id.et_order_success_b2c_email).setText("receipts@b2c.example")
        success.click(R.id.b_order_success_b2c_send)
        waitFor { !main.at(R.id.orderSuccessB2CFragment) }
    }

    @Test fun declinedCardShowsTheErrorScreenThenARetryPays() {
        val (main, order) = toPayment()
        BackendStandIn.gatewayApproves = false
        payByCard(main)
        sdkPayment(main) {
            typeCard("4111111111111111")
            // The app's error screen comes up while the SDK activity still runs, and the order is
            // still unpaid.
            main.reach(R.id.paymentErrorFragment)
            assertEquals("Unpaid", BackendStandIn.orderStatuses()[order])
            // the SDK's own error screen, back to its card form with the values kept: declined again, then paid
            for (approves in listOf(false, true)) {
                waitFor { compose.onAllNodes(hasText("Back")).fetchSemanticsNodes().isNotEmpty() }
                compose.onNodeWithText("Back").performClick()
                // Set after Back and before Pay, so the first pass is declined again and the
                // second approved.
                BackendStandIn.gatewayApproves = approves
                compose.onNodeWithText("Pay").performScrollTo().performClick()
            }
            confirm3dSecure()
            waitFor { compose.onAllNodes(hasText("Payment successful")).fetchSemanticsNodes().isNotEmpty() }
            onActivity { it.onBackPressed() }
        }
        main.reach(R.id.orderSuccessB2CFragment)
        assertEquals("new", BackendStandIn.orderStatuses()[order])
        // the receipt e-mail offered (the shopper's, as an earlier test of the class may have changed it)
        waitFor { main.screen.view<EditText>(R.id.et_order_success_b2c_email).text.contains("@b2c.example") }
    }

    /** Catalog, profile, order history: the shopper's orders. */
    private fun openOrders(main: MainActivity): Fragment {
        // inclusive false keeps the catalog and drops everything above it, so the profile is
        // always opened from the same screen.
        main.nav.popBackStack(R.id.catalogFragment, false)
        main.reach(R.id.catalogFragment)
        main.screen.click(R.id.iv_catalog_profile)
        main.reach(R.id.profileFragment)
        main.screen.click(R.id.layout_order_history)
        main.reach(R.id.orderListFragment)
        return main.screen
    }

    /** The row of order [number] in the history. */
    private fun Fragment.orderRow(number: String): View =
        row(R.id.list_orders, waitFor { list<OrderAdapter>(R.id.list_orders).currentList.indexOfFirst { it.number == number }.takeIf { it >= 0 } })

    private fun openOrder(main: MainActivity, number: String): Fragment {
        openOrders(main).orderRow(number).findViewById<View>(R.id.flOrderWrapper).performClick()
        main.reach(R.id.orderDetailFragment)
        return main.screen
    }

    @Test fun ordersPayAnUnpaidOneWithASavedCardThenRepeatAndDelete() {
        val (main, order) = toPayment()
        // an unpaid order is paid from its detail, with the card saved before (its token known to the gateway)
        BackendStandIn.gatewayApproves = true
        // The token is known to the gateway and saved in the app's PaymentRepository;
        // blockingAwait holds the test until the save is done, before the detail is opened.
        BackendStandIn.state.cardTokens += "ct-saved"
        GlobalContext.get().get<PaymentRepository>().saveCard("411111******1111", "ct-saved").blockingAwait()
        var detail = openOrder(main, order)
        val pay = detail.view<Button>(R.id.button_order_repeat)
        // For an unpaid order the repeat button carries the pay label and leads to payment.
        waitFor { pay.text == main.getString(R.string.action_pay) }
        pay.performClick()
        main.reach(R.id.paymentFragment)
        val payment = main.screen
        // Three cards are listed here; one swipe selects the saved one, checked by its token.
        waitFor { payment.list<RecyclerView.Adapter<*>>(R.id.rv_payment_cards).itemCount == 3 }
        swipeCards(payment, 1)
        waitFor { payment.list<PaymentCardAdapter>(R.id.rv_payment_cards).getSelectedCard().token == "ct-saved" }
        payment.click(R.id.b_payment_card)
        sdkPayment(main) {
            // With the saved card the SDK shows Continue and no card form; 3-D Secure follows as
            // with a new card.
            waitFor { compose.onAllNodes(hasText("Continue")).fetchSemanticsNodes().isNotEmpty() }
            compose.onNodeWithText("Continue").performScrollTo().performClick()
            confirm3dSecure()
            waitFor { compose.onAllNodes(hasText("Payment successful")).fetchSemanticsNodes().isNotEmpty() }
            onActivity { it.onBackPressed() }
        }
        main.reach(R.id.orderSuccessB2CFragment)
        assertEquals("new", BackendStandIn.orderStatuses()[order])
        // the paid order repeated into the (emptied) cart
        detail = openOrder(main, order)
        // Once the order is paid the same button no longer says pay and repeats the order instead.
        waitFor { detail.view<Button>(R.id.button_order_repeat).run { isShown && text != main.getString(R.string.action_pay) } }
        detail.click(R.id.button_order_repeat)
        main.reach(R.id.cartB2CFragment)
        // The cart was emptied by the payment, so the repeat leaves one row.
        waitFor { main.screen.list<CartRecyclerAdapter>(R.id.rv_cart_b2c_items).items.size == 1 }
        // repeated again, added to the cart that holds another bottle too: that one keeps its count
        main.nav.popBackStack(R.id.catalogFragment, false)
        val catalog = main.reach(R.id.catalogFragment)
        catalog.row(R.id.rv_catalog_products, 1).findViewById<View>(R.id.b_item_catalog_to_card).performClick()
        // Catalog row 1 is another product; the badge "2" counts both.
        waitFor { catalog.view<TextView>(R.id.tv_catalog_cart_count).text == "2" }
        detail = openOrder(main, order)
        waitFor { detail.view<Button>(R.id.button_order_repeat).isShown }
        detail.click(R.id.button_order_repeat)
        // Repeating into a non-empty cart asks first through DialogFragmentRepeatInfo, and b_add
        // adds to what is there: the repeated bottle goes to 2 and the other keeps 1, sorted as
        // [1, 2].
        waitFor { main.screen as? DialogFragmentRepeatInfo }.click(R.id.b_add)
        main.reach(R.id.cartB2CFragment)
        waitFor { main.screen.list<CartRecyclerAdapter>(R.id.rv_cart_b2c_items).items.map { it.count }.sorted() == listOf(1, 2) }
        // deleted from the history
        val orders = openOrders(main)
        orders.orderRow(order).findViewById<View>(R.id.iv_delete).performClick()
        // Delete asks for confirmation in a child fragment of the order list, the first one that
        // has a view.
        val confirm = waitFor { orders.childFragmentManager.fragments.firstOrNull { it.view != null } }
        confirm.click(R.id.b_yes)
        waitFor { orders.list<OrderAdapter>(R.id.list_orders).currentList.none { it.number == order } }
        // The order is gone from the backend as well as from the list.
        assertFalse(order in BackendStandIn.orderStatuses())
    }

    @Test fun googlePayWith3dSecurePaysTheOrder() {
        // Set before toPayment because the payment screen asks about readiness as it opens;
        // finally resets both so later tests of the class find Google Pay not ready.
        PaymentsClient.readyToPay = true
        PaymentsClient.testToken = """{"protocolVersion":"ECv2","signature":"sig","intermediateSigningKey":{"signedKey":"key","signatures":["sig"]},"signedMessage":"msg"}"""
        try {
            val (main, order) = toPayment()
            BackendStandIn.gatewayApproves = true
            val payment = main.screen
            val cards = payment.view<RecyclerView>(R.id.rv_payment_cards)
            // With Google Pay ready there are two cards, Google Pay first.
            waitFor { cards.adapter!!.itemCount == 2 }
            // Google Pay is the first of the cards: the shopper swipes to the new card and back
            swipeCards(payment, 1)
            waitFor { payment.list<PaymentCardAdapter>(R.id.rv_payment_cards).getSelectedCard().isGpay.not() }
            swipeCards(payment, -1)
            // The Google Pay button is shown and enabled only while its card is selected, hence
            // the swipe away and back.
            waitFor { payment.view<View>(R.id.l_payment_gpay).run { isShown && isEnabled } }
            payment.click(R.id.l_payment_gpay)
            // Google Pay's 3-D Secure step runs in the app's own fragment, not in the SDK
            // activity.
            main.reach(R.id.payment3DSFragment)
            // the bank's page confirmed; the web view posts to the TermUrl, which sends it on to the app URL
            val d3s = main.screen.view<WebView>(R.id.d3s_payment_3ds)
            val bill = openBill()
            val acs = post(BackendStandIn.baseUrl + "/gateway/acs", "PaReq=${bill.pareq}&MD=${bill.id}").inputStream.bufferedReader().readText()
            val (term, pares) = Regex("action=\"([^\"]+)\".*?name=\"PaRes\" value=\"([^\"]*)\"").find(acs)!!.destructured
            val back = post(term, "MD=${bill.id}&PaRes=" + URLEncoder.encode(pares, "UTF-8")).getHeaderField("Location")
            // onPageStarted with the TermUrl is the page beginning its post there;
            // shouldOverrideUrlLoading with the return address then follows, in the order a
            // browser would report them.
            shadowOf(d3s).webViewClient.onPageStarted(d3s, term, null)
            shadowOf(d3s).webViewClient.shouldOverrideUrlLoading(d3s, back)
            main.reach(R.id.orderSuccessB2CFragment)
            assertEquals("new", BackendStandIn.orderStatuses()[order])
        } finally {
            PaymentsClient.readyToPay = false
            PaymentsClient.testToken = null
        }
    }
}
