/*
 * Runs DAO and repository queries on the application's real Room databases, taken from the Koin
 * graph the application starts. Each DAO call returns an RxJava type and is awaited with blocking
 * calls inside io, because Room rejects queries on the main thread. stopKoin after each test lets
 * the next one start the application and its graph again.
 */
package com.brisavel.sabotage.data

import com.brisavel.sabotage.data.db.cart.CartDao
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.company.LicenseDao
import com.brisavel.sabotage.data.db.compilation.CompilationDao
import com.brisavel.sabotage.data.db.order.OrderDao
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.company.CompanyEmailsEntity
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.data.entity.company.LicenseEntity
import com.brisavel.sabotage.data.entity.compilation.CompilationEntity
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.data.repository.UserRepository
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner

/** The queries the jobs read their local data with, on the program's own databases. */
@RunWith(RobolectricTestRunner::class)
class DatabasesTest {

    /**
     * A getter, so each test reads the graph its own application started.
     */
    private val koin get() = GlobalContext.get()

    /** Room refuses the main thread, which is the test's thread here. */
    private fun <T : Any> io(block: () -> T): T = Single.fromCallable(block).subscribeOn(Schedulers.io()).blockingGet()

    @After fun stopApp() = stopKoin()

    @Test fun tokenSavedByTheRepositoryIsReadBack() {
        val users = koin.get<UserRepository>()
        users.saveToken(TokenEntity(1, "access", 0L, "refresh", "bearer", "Bearer"))
        assertEquals("refresh", users.getToken()?.refreshToken)
    }

    @Test fun deliveryPriceAndExpressPriceByType() {
        val orders = koin.get<OrderDao>()
        val delivery = io {
            // Saves both prices for type 1, then changes only the express price. The base price of
            // 100 must survive the update.
            orders.saveDeliveryPrice(DeliveryEntity(1, "param", 100f, 2000f)).blockingAwait()
            orders.updateDeliveryByType(1, 250f).blockingAwait()
            orders.getDeliveryByType(1).blockingGet()
        }
        assertEquals(100f, delivery.deliveryPrice)
        assertEquals(250f, delivery.deliveryExpressPrice)
    }

    @Test fun catalogCompanyCartAndCompilationLookups() {
        val catalog = koin.get<CatalogDao>()
        val companies = koin.get<CompanyDao>()
        val cart = koin.get<CartDao>()
        val compilations = koin.get<CompilationDao>()
        io {
            catalog.saveCountries(listOf(CountryEntity("ua", "Україна"))).blockingAwait()
            // "bx" belongs to country "fr", so filtering by "ua" must return only "od".
            catalog.saveRegions(listOf(RegionEntity("od", "ua", "Одеса"), RegionEntity("bx", "fr", "Бордо"))).blockingAwait()
            assertEquals("Україна", catalog.getCountry("ua").blockingGet().value)
            assertEquals(listOf("od"), catalog.getRegionsByCountry("ua").blockingGet().map { it.key })

            companies.insertCompanyCompletable(CompanyEntity("c1", "Firm", "123", "a@b.c", "Firm LLC", true, null, true)).blockingAwait()
            companies.insertCompanyEmails(listOf(CompanyEmailsEntity(companyId = "c1", email = "x@b.c"))).blockingAwait()
            assertEquals(listOf("x@b.c"), companies.getCompanyByIdWithEmails("c1").blockingFirst().emails.map { it.email })
            companies.removeAdditionalEmailByCompanyId("c1", "x@b.c").blockingAwait()
            // After the extra email is removed, the company reads back with an empty email list.
            assertEquals(0, companies.getCompanyByIdWithEmails("c1").blockingFirst().emails.size)
            koin.get<LicenseDao>().insertLicenseCompletable(listOf(LicenseEntity("l1", "c1", 0, 1, 0L, 1L))).blockingAwait()
            assertEquals("l1", koin.get<LicenseDao>().getLicenseByCompanyId("c1").blockingGet().id)

            cart.addToCart(listOf(CartItemEntity("p1", "s1", 2), CartItemEntity("p2", "s1", 1))).blockingAwait()
            // Deleting p1 must leave the other row of the same supplier, p2.
            cart.deleteCartItem("p1").blockingAwait()
            assertEquals(listOf("p2"), cart.getCartItems().blockingGet().map { it.productId })

            compilations.saveCompilation(CompilationEntity(id = 7, name = "Mine", compilationGroup = "personal"))
            compilations.saveSortedProducts(listOf(SortedProductEntity(compilationId = 7, id = "p1")))
            // Personal compilations are selected by the group string the compilation was saved
            // with.
            val mine = compilations.getPersonalCompilations("personal").blockingFirst()
            assertEquals(listOf("p1"), mine.single().listOfSortedProducts.map { it.id })
            compilations.updateFavoriteStatusByProductId("p1", true).blockingAwait()
            assertEquals(true, compilations.getProductById("p1").blockingGet().favorite)
        }
    }
}
