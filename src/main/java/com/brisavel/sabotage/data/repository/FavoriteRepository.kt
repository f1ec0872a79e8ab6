/*
 * Keeps favorites on the server through SabotageApi and caches the favorites count locally through
 * FavoriteDao. getFavoriteList fetches the list and fills each item with its brand, country and
 * booking quantity from the local catalog and company DAOs. Add, remove and clear go straight to
 * the API without touching the local count, which changes only through loadFavoriteCount or
 * addToFavoriteCount.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.response.FavoriteResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.favorite.FavoriteDao
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.favorite.FavoriteItemEntity
import com.brisavel.sabotage.utils.Logger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single

class FavoriteRepository(
        private val favoriteDao: FavoriteDao,
        private val catalogDao: CatalogDao,
        private val companyDao: CompanyDao,
        private val api: SabotageApi
) {

    /**
     * Builds one lookup Single per server item and concatenates them; an empty server list yields
     * an empty list.
     */
    fun getFavoriteList(): Single<List<ProductsResponseItem>> {
        return api.getFavoriteList()
                .flatMap { list ->
                    val singles: MutableList<Single<ProductsResponseItem>> = ArrayList()
                    // Each Single sets the fields on the item itself and emits that same object. A
                    // failed booking lookup gives quantity 0. Any other failure, such as a failed
                    // brand or country lookup, is logged, and the item is emitted without those
                    // fields, so one bad item never fails the list.
                    list.forEach { item ->
                        singles.add(
                                Single.zip(
                                        catalogDao.getBrandById(item.brand),
                                        catalogDao.getCountry(item.country),
                                        companyDao.getBookingProductById(item.id ?: "")
                                                .onErrorReturn { BookingProductEntity.empty() }
                                ) { brand: BrandEntity, country: CountryEntity, bookingData: BookingProductEntity ->
                                    item.brandEntity = brand
                                    item.countryEntity = country
                                    item.bookingQuantity = if (bookingData.isEmpty()) 0 else bookingData.bookingQuantity
                                    item
                                }.doOnError { Logger.printStackTrace(it) }
                                        .onErrorResumeNext {
                                            Single.just(item)
                                        }
                        )
                    }
                    // concat runs the Singles one after another, so the list keeps the server order.
                    Single.concat(singles).toList()
                }
    }

    fun addToFavorite(itemId: String): Single<FavoriteResponse> {
        return api.addToFavorite(itemId)
    }

    fun removeFromFavorite(itemId: String): Single<FavoriteResponse> {
        return api.removeFromFavorite(itemId)
    }

    fun removeFavoritesAll(): Single<FavoriteResponse> {
        return api.removeFavoritesAll()
    }

    /**
     * Fetches the count from the server and writes it through addToFavoriteCount, always passing
     * the same 1 and true; the Completable finishes only after the DAO write does.
     */
    fun loadFavoriteCount(): Completable {
        return api.getFavoriteCount()
                .flatMapCompletable { response ->
                    addToFavoriteCount(FavoriteItemEntity(1, response.count, true))
                }
    }

    fun addToFavoriteCount(favoriteItem: FavoriteItemEntity): Completable {
        return favoriteDao.addToFavorite(favoriteItem)
    }

    /**
     * Reads only the DAO and never calls the API.
     */
    fun getFavoriteCount(): Flowable<FavoriteItemEntity> {
        return favoriteDao.getFavorite()
    }

}
