/*
 * Writes each database file by hand in a version-1 schema, then has the application's Room
 * databases open it. Room migrates from user_version 1 and validates the resulting tables against
 * the entities. version1 creates the files before any DAO or database is taken from Koin, and Room
 * opens a database only on its first query, so the hand-written files are what gets migrated. The
 * assertions check that rows survive and that added tables and columns exist.
 */
package com.brisavel.sabotage.data

import android.database.sqlite.SQLiteDatabase
import androidx.room.RoomDatabase
import com.brisavel.sabotage.data.db.cart.CartDatabase
import com.brisavel.sabotage.data.db.catalog.CatalogDatabase
import com.brisavel.sabotage.data.db.company.CompanyDatabase
import com.brisavel.sabotage.data.db.compilation.CompilationDatabase
import com.brisavel.sabotage.data.db.order.OrderDatabase
import com.brisavel.sabotage.data.db.user.UserDatabase
import com.brisavel.sabotage.data.db.user.UserDao
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each database written as a first version would have it, then opened by the program: the
 * registered migrations must lead to the entities' tables (Room checks them) and keep the rows.
 */
@RunWith(RobolectricTestRunner::class)
class MigrationsTest {

    /**
     * Stops the Koin graph the application started, so the next test can start it again.
     */
    @After fun stopApp() = stopKoin()

    /**
     * Creates the file at the path the application's databases use and runs [sql] in order. It
     * then sets user_version to 1, the version Room migrates from.
     */
    private fun version1(name: String, vararg sql: String) {
        val file = RuntimeEnvironment.getApplication().getDatabasePath(name)
        // The databases directory may not exist yet in a fresh Robolectric environment.
        file.parentFile!!.mkdirs()
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            sql.forEach(db::execSQL)
            db.version = 1
        }
    }

    /**
     * Reads the first column of the first row, which suits the COUNT(*) queries below.
     */
    private fun RoomDatabase.rows(sql: String): Long = openHelper.writableDatabase.query(sql).use { it.moveToFirst(); it.getLong(0) }

    @Test fun fromTheFirstVersions() {
        version1("user.db",
            "CREATE TABLE `user` (`id` INTEGER NOT NULL, `name` TEXT NOT NULL, `phone` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `token` (`id` INTEGER NOT NULL, `accessToken` TEXT NOT NULL, `expirationDate` INTEGER NOT NULL, `refreshToken` TEXT NOT NULL, `type` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `user_contact` (`id` INTEGER NOT NULL, `deliveryType` INTEGER, `npDeliveryType` INTEGER, `name` TEXT, `lastName` TEXT, `phone` TEXT, `officeAddressId` INTEGER, `cityName` TEXT, `cityUUID` TEXT, `cityRegionUUID` TEXT, `regionName` TEXT, `regionUUID` TEXT, `streetType` TEXT, `streetName` TEXT, `streetUUID` TEXT, `houseNumber` TEXT, `apartNumber` TEXT, `npCity` TEXT, `npDept` TEXT, `npSiteKey` INTEGER, PRIMARY KEY(`id`))",
            "INSERT INTO `user` VALUES (5, 'Olena', '+380')",
            "INSERT INTO `token` VALUES (1, 'access', 0, 'refresh', 'Bearer')")
        version1("company.db",
            "CREATE TABLE `company` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `edrpou` TEXT NOT NULL, `email` TEXT NOT NULL, `fullName` TEXT NOT NULL, `hasContract` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "INSERT INTO `company` VALUES ('c1', 'Firm', '123', 'a@b.c', 'Firm LLC', 1)")
        version1("order.db",
            "CREATE TABLE `order` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `order_detail` (`id` INTEGER NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `delivery` (`deliveryType` INTEGER NOT NULL, PRIMARY KEY(`deliveryType`))")
        version1("compilation.db",
            "CREATE TABLE `compilation` (`creatorId` INTEGER NOT NULL, `description` TEXT, `id` INTEGER NOT NULL, `name` TEXT, `isPublic` INTEGER NOT NULL, `removable` INTEGER NOT NULL, `uuid` TEXT, `companyGroup` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `sorted_product` (`compilationId` INTEGER NOT NULL, `article` TEXT, `brand` TEXT, `color` TEXT, `country` TEXT, `isFavorite` INTEGER NOT NULL, `id` TEXT NOT NULL, `image` TEXT, `name` TEXT, `price` REAL NOT NULL, `quantity` REAL NOT NULL, `region` TEXT, `style` TEXT, `supplierId` TEXT, `transcription` TEXT, `type` TEXT, `uom` TEXT, `uuid` TEXT, `vintage` INTEGER NOT NULL, `volume` REAL NOT NULL, PRIMARY KEY(`id`, `compilationId`))",
            "CREATE TABLE `user_group` (`sommelierId` INTEGER NOT NULL, `compilationId` INTEGER NOT NULL, PRIMARY KEY(`sommelierId`, `compilationId`))",
            "INSERT INTO `sorted_product` (`compilationId`, `isFavorite`, `id`, `price`, `quantity`, `vintage`, `volume`) VALUES (7, 0, 'p1', 100.0, 3.0, 0, 0.75)")
        version1("catalog.db",
            "CREATE TABLE `brands` (`id` TEXT NOT NULL, `name` TEXT, PRIMARY KEY(`id`))",
            "CREATE TABLE `regions` (`id` TEXT NOT NULL, `countryId` TEXT, `value` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `countries` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `colors` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `sweetness` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `categories` (`id` TEXT NOT NULL, `value` TEXT NOT NULL, PRIMARY KEY(`id`))",
            "CREATE TABLE `styles` (`value` TEXT NOT NULL, PRIMARY KEY(`value`))",
            "CREATE TABLE `volumes` (`value` REAL NOT NULL, PRIMARY KEY(`value`))")
        version1("cart.db",
            "CREATE TABLE `cart` (`id` TEXT NOT NULL, `count` INTEGER NOT NULL, PRIMARY KEY(`id`))")

        // Taking the DAOs and databases only here means Room opens the files after they were
        // written above.
        val koin = GlobalContext.get()
        // The version-1 token table has one less column than TokenEntity, so reading this token
        // back needs the migration to have added it.
        assertEquals("refresh", koin.get<UserDao>().getToken()?.refreshToken)
        assertEquals(1L, koin.get<UserDatabase>().rows("SELECT COUNT(*) FROM user WHERE id = 5"))
        assertEquals(1L, koin.get<CompanyDatabase>().rows("SELECT COUNT(*) FROM company"))
        assertEquals(0L, koin.get<OrderDatabase>().rows("SELECT COUNT(*) FROM `order`"))
        // bookingQuantity is absent in version 1. The migrated row must have it, with the value 0.
        assertEquals(1L, koin.get<CompilationDatabase>().rows("SELECT COUNT(*) FROM sorted_product WHERE bookingQuantity = 0"))
        // supplier does not exist in version 1, so the query succeeds only if a migration created
        // the table.
        assertEquals(0L, koin.get<CatalogDatabase>().rows("SELECT COUNT(*) FROM supplier"))
        assertEquals(0L, koin.get<CartDatabase>().rows("SELECT COUNT(*) FROM cart"))
    }
}
