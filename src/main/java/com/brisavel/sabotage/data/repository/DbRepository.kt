/*
 * Wipes locally stored data in three scopes. Each scope is a Single that runs its clears
 * synchronously when subscribed and then emits true. The full wipe clears all eight injected
 * databases, and the social-logout wipe skips only the catalog database. The profile-type switch
 * clears only cart, company, order and compilation data. Nothing runs until a caller subscribes,
 * and each new subscription repeats the clears.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.db.cart.CartDatabase
import com.brisavel.sabotage.data.db.catalog.CatalogDatabase
import com.brisavel.sabotage.data.db.company.CompanyDatabase
import com.brisavel.sabotage.data.db.compilation.CompilationDatabase
import com.brisavel.sabotage.data.db.favorite.FavoriteDatabase
import com.brisavel.sabotage.data.db.order.OrderDatabase
import com.brisavel.sabotage.data.db.payment.PaymentDatabase
import com.brisavel.sabotage.data.db.user.UserDatabase

import io.reactivex.Single

class DbRepository(
    private val cartDatabase: CartDatabase,
    private val catalogDatabase: CatalogDatabase,
    private val companyDatabase: CompanyDatabase,
    private val userDatabase: UserDatabase,
    private val orderDatabase: OrderDatabase,
    private val favoriteDatabase: FavoriteDatabase,
    private val paymentDatabase: PaymentDatabase,
    private val compilationDatabase: CompilationDatabase
) {

    /**
     * Clears in the listed order. If a clear throws, Single.create routes the exception to
     * onError, true is never emitted, and the databases after it stay untouched.
     */
    fun clearDB(): Single<Boolean> =
        Single.create<Boolean> {
            cartDatabase.clearAllTables()
            catalogDatabase.clearAllTables()
            companyDatabase.clearAllTables()
            favoriteDatabase.clearAllTables()
            orderDatabase.clearAllTables()
            paymentDatabase.clearAllTables()
            userDatabase.clearAllTables()
            compilationDatabase.clearAllTables()
            it.onSuccess(true)
        }

    /**
     * Same sequence as clearDB without the catalog database, so catalog tables survive this
     * logout.
     */
    fun clearDbWhenLogoutSocial(): Single<Boolean> =
        Single.create<Boolean> {
            cartDatabase.clearAllTables()
            companyDatabase.clearAllTables()
            favoriteDatabase.clearAllTables()
            orderDatabase.clearAllTables()
            paymentDatabase.clearAllTables()
            userDatabase.clearAllTables()
            compilationDatabase.clearAllTables()
            it.onSuccess(true)
        }

    //need clear for switch profile
    fun removeDataForSwitchProfileType(): Single<Boolean> =
        Single.create<Boolean> {
            // Favorite, payment, user and catalog tables are left intact by this scope.
            cartDatabase.clearAllTables()
            companyDatabase.clearAllTables()
            orderDatabase.clearAllTables()
            compilationDatabase.clearAllTables()
            it.onSuccess(true)
        }

}
