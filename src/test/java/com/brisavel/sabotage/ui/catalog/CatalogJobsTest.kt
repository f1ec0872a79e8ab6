/*
 * Drives the catalog screens through the main activity: paging, filters, search history, barcode
 * scanning, product details, favourites, compilations and the discount card. Each test starts from
 * openCatalog, which yields the activity and its catalog fragment, and moves between destinations
 * with reach, at, nav and screen. Rows, child dialogs and adapters are located by view id, and
 * since loading is asynchronous, checks are waits that return the awaited value. The two tests
 * that need an account first go through signInFromCatalog, which passes through the discount
 * card's sign-in prompt.
 */
package com.brisavel.sabotage.ui.catalog

import android.Manifest
import android.app.Application
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.findNavController
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.brisavel.codescanner.CodeScanner
import com.brisavel.sabotage.ScreenTest
import com.brisavel.sabotage.click
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.repository.CompilationRepository
import com.brisavel.sabotage.ui.catalog.adapter.CatalogRecyclerAdapter
import com.brisavel.sabotage.ui.catalog.search.ProductSearchRecyclerAdapter
import com.brisavel.sabotage.ui.catalog.search.SearchHistoryRecyclerAdapter
import com.brisavel.sabotage.ui.compilation.CompilationAdapter
import com.brisavel.sabotage.ui.compilation.detail.DetailCompilationAdapter
import com.brisavel.sabotage.ui.compilation.edit.EditCompilationAdapter
import com.brisavel.sabotage.ui.dialogs.bottom.ProductMenuBottomDialog
import com.brisavel.sabotage.ui.main.MainActivity
import com.brisavel.sabotage.ui.view.CounterView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** Jobs of the catalog area: paging, filter, search, barcode, details, favourites, compilations, discount card. */
class CatalogJobsTest : ScreenTest() {

    @Config(qualifiers = "h1000dp")   // a phone's height: the list's last row shows whole at its end
    @Test fun catalogPagedAndSortedByPrice() {
        val (_, catalog) = openCatalog()
        // The first page holds 20 products.
        assertEquals(20, catalog.products.size)
        // Scrolling far past the end makes the list ask for the next page.
        catalog.view<RecyclerView>(R.id.rv_catalog_products).scrollBy(0, 100_000)   // straight to its end
        // With 24 products in all, the second page adds the last 4.
        waitFor { catalog.products.size >= 24 }
        // a page fetched twice comes right behind, and counts twice: the next page would be skipped
        val model = ViewModelProvider(catalog)[CatalogViewModel::class.java]
        // runCatching swallows whatever the short wait throws, so the test fails only if the page
        // counter really moves past 2.
        runCatching { waitFor(2) { model.page > 2 } }
        assertEquals(2, model.page)
        assertEquals(24, catalog.products.size)
        assertEquals(24, catalog.products.map { it.id }.distinct().size)
        // the first page again, dearest first, in the order the server sorted it
        catalog.click(R.id.tv_catalog_sort)
        catalog.click(R.id.b_sort_price_height_low)
        // After re-sorting, the list is back to a single first page of 20, and its prices must
        // already arrive in descending order.
        waitFor { catalog.products.map { it.price }.let { it.size == 20 && it == it.sortedDescending() } }
    }

    @Test fun filterNarrowsTheCatalog() {
        val (_, catalog) = openCatalog()
        catalog.click(R.id.iv_catalog_filter)
        // The filter opens as a child dialog of the catalog.
        val filter = catalog.child<DialogFragment>()
        // Color rows are scanned on each try, because the list can fill after the dialog opens.
        val orange = waitFor {
            (0 until filter.list<RecyclerView.Adapter<*>>(R.id.rv_filter_color).itemCount).map { filter.row(R.id.rv_filter_color, it) }
                .firstOrNull { it.findViewById<TextView>(R.id.tv_item_filter_color_name).text == "Оранж" }
        }
        orange.performClick()
        filter.click(R.id.b_filter_save)
        // Exactly these two products match the chosen color.
        waitFor { catalog.products.map { it.id }.toSet() == setOf("1012", "1017") }
        // The badge counts chosen filter values, here one color.
        assertEquals("1", catalog.view<TextView>(R.id.tv_filter_count).text.toString())
    }

    @Test fun searchAndItsHistory() {
        val (_, catalog) = openCatalog()
        catalog.click(R.id.iv_catalog_search)
        val search = catalog.child<DialogFragment>()
        search.view<EditText>(R.id.et_search).setText("Chardonnay")
        // Results arrive asynchronously after the text changes.
        waitFor { search.list<ProductSearchRecyclerAdapter>(R.id.rv_search_products).items.isNotEmpty() }
        assertTrue(search.list<ProductSearchRecyclerAdapter>(R.id.rv_search_products).items.any { it.name == "Chardonnay Reserve" })
        // Closing the search records the query through CreateHistoryWorker; a search opened later lists it.
        search.dismiss()
        // Each try opens a fresh search: it first runs pending transactions so the dismissed
        // dialog is really gone, then waits up to two seconds for history rows. It keeps the
        // dialog if they include the query, or dismisses it and yields null so the outer wait
        // tries again.
        val history = waitFor {
            catalog.childFragmentManager.executePendingTransactions()
            catalog.click(R.id.iv_catalog_search)
            val next = catalog.child<DialogFragment>()
            val seconds = System.currentTimeMillis() + 2000
            waitFor { System.currentTimeMillis() > seconds || next.list<SearchHistoryRecyclerAdapter>(R.id.rv_history).items.isNotEmpty() }
            next.takeIf { it.list<SearchHistoryRecyclerAdapter>(R.id.rv_history).items.any { h -> h.request == "Chardonnay" } }
                ?: run { next.dismiss(); null }
        }
        assertEquals(View.VISIBLE, history.view<RecyclerView>(R.id.rv_history).visibility)
    }

    @Test fun scannedCodeOpensItsProductAndAnUnknownCodeTheDialog() {
        // Without camera permission the scanner screen could not start.
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).grantPermissions(Manifest.permission.CAMERA)
        val (main, catalog) = openCatalog()
        catalog.click(R.id.fab)
        // A code is delivered only once the scanner destination is shown, and deliver is retried
        // together with that check until it reports success.
        waitFor { main.at(R.id.barcodeFragment) && CodeScanner.deliver("4820000010016") }
        main.reach(R.id.productDetailsFragment)
        assertEquals("Chardonnay Reserve", main.screen.view<TextView>(R.id.tv_product_details_name).text.toString())
        main.nav.popBackStack()
        // A code that matches no product leads to the barcode dialog rather than to product
        // details.
        waitFor { main.at(R.id.barcodeFragment) && CodeScanner.deliver("0000000000000") }
        waitFor { main.nav.currentDestination?.id == R.id.barcodeDialog }
    }

    @Test fun productDetailsAddToCart() {
        val (main, catalog) = openCatalog()
        // The product is taken before the click, to compare it with what the details screen shows.
        val product = catalog.products.first()
        catalog.row(R.id.rv_catalog_products, 0).performClick()
        main.reach(R.id.productDetailsFragment)
        val details = main.screen
        assertEquals(product.name, details.view<TextView>(R.id.tv_product_details_name).text.toString())
        // the counter's ceiling is the stock less what the cart holds of it
        val counter = details.view<CounterView>(R.id.cv_product_details_count)
        // At first the ceiling equals the whole stock, since the cart holds none of the product.
        waitFor { counter.maxNumber == product.quantity.toInt() }
        details.click(R.id.b_product_add_to_cart_2)
        // One unit added lowers the ceiling by one.
        waitFor { counter.maxNumber == product.quantity.toInt() - 1 }
        // its menu sheet, restored with the product when the system recreates the screen
        details.click(R.id.image_menu)
        details.child<ProductMenuBottomDialog>()
        // The saved state is given to a new activity built from the same intent, as when the
        // system recreates the screen.
        val state = Bundle().also { InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(main, it) }
        val restored = Robolectric.buildActivity(MainActivity::class.java, main.intent).setup(state).get()
        // The recreated menu sheet must still name the product, so the product travels in the
        // saved state.
        assertEquals(product.name, restored.screen.child<ProductMenuBottomDialog>().view<TextView>(R.id.text_product_name).text.toString())
        restored.nav.popBackStack()
        // The catalog's cart badge shows the one unit added before the recreation.
        waitFor { restored.at(R.id.catalogFragment) && restored.screen.view<TextView>(R.id.tv_catalog_cart_count).text == "1" }
    }

    @Test fun favouriteAddedAndRemoved() {
        val (main, catalog) = openCatalog()
        val product = catalog.products.first()
        // The heart icon in the first row adds the product without opening it.
        catalog.row(R.id.rv_catalog_products, 0).findViewById<ImageView>(R.id.iv_favorite).performClick()
        waitFor { catalog.view<TextView>(R.id.tv_catalog_favorite_count).text == "1" }
        catalog.click(R.id.iv_catalog_favorite)
        main.reach(R.id.favoriteFragment)
        val favourites = main.screen
        val row = waitFor { favourites.row(R.id.rv_favorite_products, 0) }
        assertEquals(product.name, row.findViewById<TextView>(R.id.tv_item_catalog_name).text.toString())
        row.findViewById<ImageView>(R.id.iv_favorite).performClick()
        // Removing the only favourite leaves the empty placeholder.
        waitFor { favourites.view<TextView>(R.id.tv_favorite_placeholder).visibility == View.VISIBLE }
    }

    @Test fun compilationCreatedFilledReorderedAndDeleted() {
        val (main, _) = openCatalog()
        // Compilations are personal, so a signed-in user is needed.
        signInFromCatalog(main)
        val catalog = main.screen as CatalogFragment
        waitFor { catalog.products.isNotEmpty() }
        // created
        catalog.click(R.id.iv_catalog_collection)
        main.reach(R.id.compilationDialogFragment)
        main.screen.click(R.id.iv_add_compilation)
        main.reach(R.id.addCompilationFragment)
        main.screen.view<EditText>(R.id.etCompilationName).setText("Мої вина")
        main.screen.click(R.id.btnAdd)
        main.reach(R.id.compilationDialogFragment)
        val compilation = waitFor {
            main.screen.list<CompilationAdapter>(R.id.rv_compilation_personal).items.firstOrNull { it.name == "Мої вина" }
        }
        main.nav.popBackStack()
        // two products added from the catalog's long-press menu
        val repository = GlobalContext.get().get<CompilationRepository>()
        val (first, second) = catalog.products.take(2)
        // Each pass adds the product at that position through the long-press menu and the
        // compilation picker.
        listOf(0, 1).forEach { position ->
            main.reach(R.id.catalogFragment)
            catalog.row(R.id.rv_catalog_products, position).performLongClick()
            catalog.child<com.brisavel.sabotage.ui.compilation.bottom.CompilationProductMenuBottomDialog>().click(R.id.layout_compilation)
            val select = catalog.child<com.brisavel.sabotage.ui.compilation.select.SelectCompilationDialogFragment>()
            // Picker rows can load late, so the index is looked up until the compilation shows up.
            val index = waitFor {
                select.list<com.brisavel.sabotage.ui.compilation.select.SelectCompilationAdapter>(R.id.rvSelectCompilation)
                    .items.indexOfFirst { it.id == compilation.id }.takeIf { it >= 0 }
            }
            select.row(R.id.rvSelectCompilation, index).findViewById<View>(R.id.clSelectCompilation).performClick()
            // The repository is read directly, so each pass waits until the product has been
            // stored before the next one begins.
            waitFor<Boolean> { repository.getCompilationById(compilation.id).blockingFirst().listOfSortedProducts.size == position + 1 }
        }
        // reordered
        catalog.click(R.id.iv_catalog_collection)
        main.reach(R.id.compilationDialogFragment)
        val index = waitFor { main.screen.list<CompilationAdapter>(R.id.rv_compilation_personal).items.indexOf(compilation).takeIf { it >= 0 } }
        main.screen.row(R.id.rv_compilation_personal, index).findViewById<View>(R.id.flCompilation).performClick()
        main.reach(R.id.detailCompilationFragment)
        val detail = main.screen
        // Products are listed in the order they were added.
        waitFor { detail.list<DetailCompilationAdapter>(R.id.rvProducts).items.map { it.id } == listOf(first.id, second.id) }
        detail.click(R.id.iv_add_compilation)
        detail.child<com.brisavel.sabotage.ui.compilation.bottom.CompilationMenuBottomDialog>().click(R.id.llCompilationMenuEdit)
        main.reach(R.id.editCompilationFragment)
        val edit = main.screen
        waitFor { edit.list<EditCompilationAdapter>(R.id.rvProductsEdit).items.size == 2 }
        // The move is made on the adapter directly, with no touch drag, and takes effect only when
        // saved below.
        edit.list<EditCompilationAdapter>(R.id.rvProductsEdit).onItemMove(1, 2)   // a drag of the first product below the second
        edit.click(R.id.btnSave)
        main.reach(R.id.detailCompilationFragment)
        // After saving, the detail lists the second product first.
        waitFor { main.screen.list<DetailCompilationAdapter>(R.id.rvProducts).items.map { it.id } == listOf(second.id, first.id) }
        // deleted
        main.screen.click(R.id.iv_add_compilation)
        main.screen.child<com.brisavel.sabotage.ui.compilation.bottom.CompilationMenuBottomDialog>().click(R.id.llCompilationMenuRemove)
        main.reach(R.id.catalogFragment)
        main.screen.click(R.id.iv_catalog_collection)
        main.reach(R.id.compilationDialogFragment)
        // The default header shown and the compilation missing from the personal list confirm the
        // deletion.
        waitFor { main.screen.view<TextView>(R.id.tv_compilation_header_default).visibility == View.VISIBLE }
        assertTrue(main.screen.list<CompilationAdapter>(R.id.rv_compilation_personal).items.none { it.id == compilation.id })
    }

    /** A guest asked for the discount card signs in and is back at the catalog. */
    private fun signInFromCatalog(main: MainActivity) {
        main.screen.click(R.id.iv_catalog_discount)
        signIn(main)
    }

    @Test fun discountCardShowsItsQrCode() {
        val (main, _) = openCatalog()
        signInFromCatalog(main)
        main.screen.click(R.id.iv_catalog_discount)
        main.reach(R.id.discountFragment)
        // The first code's drawable is kept to compare identities.
        val qr = waitFor { main.screen.view<ImageView>(R.id.iv_qr).drawable }
        assertEquals(View.VISIBLE, main.screen.view<View>(R.id.cl_timer_container).visibility)
        // the code is drawn anew when the minute runs out
        waitFor(90) { main.screen.view<ImageView>(R.id.iv_qr).drawable.takeIf { it !== qr } }
    }
}
