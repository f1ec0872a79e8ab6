package com.brisavel.sabotage.cart

import android.widget.RadioGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.brisavel.sabotage.AppTest
import com.brisavel.sabotage.R
import com.brisavel.sabotage.addToCart
import com.brisavel.sabotage.businessCatalog
import com.brisavel.sabotage.child
import com.brisavel.sabotage.click
import com.brisavel.sabotage.on
import com.brisavel.sabotage.openCart
import com.brisavel.sabotage.row
import com.brisavel.sabotage.shows
import com.brisavel.sabotage.type
import com.brisavel.sabotage.view
import com.brisavel.sabotage.ui.cart.delivery.DeliveryFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.DeliveryCourierFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.DeliveryNPFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup.DeliveryPickUpFragment
import com.brisavel.sabotage.ui.cart.success.OrderSuccessFragment
import com.brisavel.sabotage.ui.checkout.CheckoutFragment
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.stubs.backend.BackendStandIn
import org.junit.Assert.assertEquals
import org.junit.Test

/** Jobs 14, 15: delivery forms and the business checkout to the order success screen. */
class BusinessCheckoutTest : AppTest() {

    private val orders get() = BackendStandIn.state.orders
    /**
     * Assigned by checkout; reading it before that throws.
     */
    private lateinit var main: MainActivity

    /** The signed-in business user's cart of [products], one a line, bought: the checkout with one delivery page per supplier (each product of its own supplier). */
    private fun checkout(vararg products: String): CheckoutFragment {
        main = businessCatalog()
        // The counts 1, 2, 3 are the badge's running totals, one product added each time.
        products.forEachIndexed { i, name -> addToCart(main, name, i + 1) }
        val cart = openCart(main)
        // Buy is pressed only once there is one supplier page per product and the button is
        // enabled.
        waitFor { (cart.view(R.id.vp_suppliers_list) as ViewPager).adapter?.count == products.size && cart.view(R.id.b_cart_buy).isEnabled }
        cart.click(R.id.b_cart_buy)
        return on(main)
    }

    /** Moves the checkout to the delivery page of supplier [i], as a swipe does, and gives that page. */
    private fun CheckoutFragment.page(i: Int): DeliveryFragment {
        (view(R.id.vp_suppliers_delivery) as ViewPager).currentItem = i
        // The pager keeps neighbouring pages alive, so the current one is picked as the only
        // resumed page. singleOrNull yields null, and a retry, while there are none or several.
        return waitFor { childFragmentManager.fragments.filterIsInstance<DeliveryFragment>().singleOrNull { it.isResumed && it.view != null } }
    }

    /** Picks the row of a list dialog of [host] that shows [text] (typed into its search first, if given). */
    private fun pick(host: Fragment, text: String, search: String? = null) {
        // child returns the newest dialog that has its view.
        val dialog = child<DialogFragment>(host)
        search?.let { dialog.type(R.id.et_list_search, it) }
        val list = dialog.view(R.id.rv_list_search_items) as RecyclerView
        // Tries rows in adapter order, scrolling to each, until one shows [text].
        val position = waitFor { (0 until (list.adapter?.itemCount ?: 0)).firstOrNull { row(list, it).shows(text) } }
        row(list, position).performClick()
        // Waits for the dialog to close, so the next pick cannot find this one.
        waitFor { dialog.view == null || !dialog.isAdded }
    }

    @Test fun threeSuppliersCheckedOutWithCourierNovaPoshtaAndPickup() {
        val checkout = checkout("Barolo", "Pinot Noir Village", "Saperavi Qvevri")
        // The order count before checkout. Only orders after it belong to this test.
        val before = orders.size
        // Courier in Kyiv for the first supplier; the apartment is left empty at first.
        val courierPage = checkout.page(0)
        val courier = child<DeliveryCourierFragment>(courierPage)
        courier.type(R.id.et_delivery_courier_name, "Олена")
        courier.type(R.id.et_delivery_courier_surname, "Коваль")
        courier.type(R.id.et_delivery_courier_phone, "501234567")
        courier.click(R.id.tv_delivery_courier_street)
        // The search text narrows the list first; the row is then matched by the full street name.
        pick(courier, "Хрещатик", search = "Хрещ")
        courier.type(R.id.et_delivery_courier_building, "1")
        // A Nova Poshta branch, chosen by region and city, for the second.
        val npPage = checkout.page(1)
        (npPage.view(R.id.vp_delivery) as ViewPager).currentItem = 2
        val np = child<DeliveryNPFragment>(npPage)
        np.type(R.id.et_delivery_np_name, "Олена")
        np.type(R.id.et_delivery_np_surname, "Коваль")
        np.type(R.id.et_delivery_np_phone, "501234567")
        np.click(R.id.tv_delivery_np_dept_city)
        pick(np, "Київська обл.")
        // The city list opens after the region is picked, so these picks run in order.
        pick(np, "Бровари")
        np.click(R.id.tv_delivery_np_dept)
        pick(np, "Відділення №1")
        // Pickup for the third.
        val pickupPage = checkout.page(2)
        (pickupPage.view(R.id.vp_delivery) as ViewPager).currentItem = 1
        val pickup = child<DeliveryPickUpFragment>(pickupPage)
        pickup.type(R.id.et_delivery_pick_up_name, "Олена")
        pickup.type(R.id.et_delivery_pick_up_surname, "Коваль")
        pickup.type(R.id.et_delivery_pick_up_phone, "501234567")
        // -1 is RadioGroup's value for no selection, so this waits until some pickup address is
        // preselected.
        waitFor { (pickup.view(R.id.rg_delivery_pick_up_address) as RadioGroup).checkedRadioButtonId != -1 }

        // The empty apartment is refused: no order is sent, the courier page is shown.
        checkout.click(R.id.button_create_order)
        // The refusal shows itself by moving the supplier pager back to the courier page, 0.
        waitFor { (checkout.view(R.id.vp_suppliers_delivery) as ViewPager).currentItem == 0 }
        assertEquals(before, orders.size)

        courier.type(R.id.et_delivery_courier_apartment, "5")
        checkout.click(R.id.button_create_order)
        on<OrderSuccessFragment>(main)
        // Orders are keyed by supplierId, one per supplier page.
        val placed = orders.drop(before).associateBy { it.request.get("supplierId").asString }
        assertEquals(mapOf(courierPage.supplier.id to "KYIV_DELIVERY", npPage.supplier.id to "NP_DEPT", pickupPage.supplier.id to "PICKUP"),
            placed.mapValues { it.value.request.get("deliveryType").asString })
        val courierOrder = placed.getValue(courierPage.supplier.id).request
        assertEquals("st-1", courierOrder.getAsJsonObject("address").get("streetId").asString)
        assertEquals("10:00", courierOrder.getAsJsonObject("receivingTime").get("from").asString)
        assertEquals(2001, placed.getValue(npPage.supplier.id).request.getAsJsonObject("npDept").get("siteKey").asInt)
    }
}
