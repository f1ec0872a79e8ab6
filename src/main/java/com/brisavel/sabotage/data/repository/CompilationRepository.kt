/*
 * Keeps compilations in step between the remote API and the local store, and fills in product
 * details from the catalog and company stores. Each remote write or load is followed by a local
 * save, so store observers receive what the server returned. The observing methods drop
 * consecutive equal emissions with distinctUntilChanged. Enrichment builds one zipped brand,
 * country and booking lookup per product, runs them in order with Single.concat, and mutates the
 * product objects in place. The brand and country ids are replaced by the looked-up brand name and
 * country value.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.request.CompilationRequest
import com.brisavel.sabotage.data.api.sabotage.response.CompilationResponse
import com.brisavel.sabotage.data.api.sabotage.response.WinePreview
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.compilation.CompilationDao
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.compilation.CompilationModel
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.mappers.mapToCompilationRequest
import com.brisavel.sabotage.utils.Logger

import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.functions.Function3

class CompilationRepository(
    private val api: SabotageApi,
    private val compilationDao: CompilationDao,
    private val catalogDao: CatalogDao,
    private val companyDao: CompanyDao
) {

    /**
     * Emits true only after the fetched list is saved under group; if the fetch or the save fails,
     * the Single ends with that error and emits nothing.
     */
    fun loadCompilationsByGroup(group: String): Single<Boolean> {
        return api.loadCompilationsByGroup(group)
            .flatMap { compilations ->
                saveCompilations(compilations, group)
                    .andThen(Single.just(true))
            }
    }

    private fun saveCompilations(compilations: List<CompilationResponse>, group: String): Completable {
        return compilationDao.saveCompilationsAsync(compilations, group)
    }

    fun saveCompilation(compilation: CompilationResponse, group: String): Completable {
        return compilationDao.saveCompilationAsync(compilation, group)
    }

    fun getPersonalCompilations(group: String): Flowable<List<CompilationModel>> {
        return compilationDao.getPersonalCompilations(group)
            .distinctUntilChanged()
    }

    fun getProposedCompilations(group: String): Flowable<List<CompilationModel>> {
        return compilationDao.getProposedCompilations(group)
            .distinctUntilChanged()
    }

    fun getDefaultCompilations(group: String): Flowable<List<CompilationModel>> {
        return compilationDao.getDefaultCompilations(group)
            .distinctUntilChanged()
    }

    /**
     * The local row is removed only after the server delete completes; if the server call fails,
     * the local copy is left as it was.
     */
    fun deleteCompilationById(compilationId: Int): Completable {
        return api.deleteCompilationById(compilationId)
            .andThen(compilationDao.deleteCompilationById(compilationId))
    }

    /**
     * Returns and stores the server's response rather than dto, so the caller gets the compilation
     * exactly as the server sent it back.
     */
    fun createCompilation(dto: CompilationRequest, group: String): Single<CompilationResponse> {
        return api.createCompilation(dto).flatMap { compilation ->
            saveCompilation(compilation, group)
                .andThen(Single.just(compilation))
        }
    }

    fun loadCompilationById(compilationId: Int, group: String): Single<Boolean> {
        return api.getCompilationById(compilationId)
            .flatMap { compilation ->
                saveCompilation(compilation, group)
                    .andThen(Single.just(true))
            }
    }

    fun loadCompilationByUuid(compilationUuid: String): Single<CompilationResponse> {
        return api.loadCompilationByUuid(compilationUuid).flatMap {
            // A missing brand, country or id is looked up with an empty key. A failed booking
            // lookup becomes an empty entity, which gives quantity 0. A failed brand or country
            // lookup is logged and the product passes through unmutated, so one bad product does
            // not fail the whole load.
            val brandsObs =
                it.sortedProductList?.map { product ->
                    Single.zip(
                        catalogDao.getBrandById(product.brand ?: ""),
                        catalogDao.getCountry(product.country ?: ""),
                        companyDao.getBookingProductById(product.id ?: "")
                            .onErrorReturn { BookingProductEntity.empty() },
                        Function3<BrandEntity, CountryEntity, BookingProductEntity, WinePreview> { brand, country, bookingProduct ->
                            val quantity = if (bookingProduct.isEmpty()) 0 else bookingProduct.bookingQuantity
                            // Null names become empty strings, so after a successful lookup these
                            // fields are never null.
                            product.brand = brand.name ?: ""
                            product.country = country.value ?: ""
                            product.bookingQuantity = quantity
                            product
                        })
                        .doOnError(Logger::printStackTrace)
                        .onErrorResumeNext(Single.just(product))

                }
            // Single.concat runs the lookups one after another, so the rebuilt list keeps the
            // server's product order.
            Single.concat(brandsObs)
                .toList()
                .map { mapped ->
                    val compiltationData = it
                    // The response object is reused: its own list is emptied and refilled with the
                    // enriched products, in concatenation order.
                    compiltationData.sortedProductList?.clear()
                    compiltationData.sortedProductList?.addAll(mapped)
                    compiltationData
                }
        }
    }

    /**
     * Re-emits whenever the stored compilation changes. Each emission re-runs the lookups, one
     * emission after another.
     */
    fun getCompilationById(id: Int): Flowable<CompilationModel> {
        // A compilation with no products still emits: concat of an empty list completes at once,
        // toList gives an empty list, and the compilation goes out with that empty list.
        return compilationDao.getCompilationById(id)
            .distinctUntilChanged()
            .concatMapSingle { compilation ->
                val brandsObs =
                    compilation.listOfSortedProducts.map { product ->
                        Single.zip(
                            catalogDao.getBrandById(product.brand ?: ""),
                            catalogDao.getCountry(product.country ?: ""),
                            companyDao.getBookingProductById(product.id ?: "")
                                .onErrorReturn { BookingProductEntity.empty() },
                            Function3<BrandEntity, CountryEntity, BookingProductEntity, SortedProductEntity> { brand, country, bookingProduct ->
                                val quantity =
                                    if (bookingProduct.isEmpty()) 0 else bookingProduct.bookingQuantity
                                product.brand = brand.name ?: ""
                                product.country = country.value ?: ""
                                product.bookingQuantity = quantity
                                product
                            })
                            .doOnError(Logger::printStackTrace)
                            .onErrorResumeNext(Function<Throwable, SingleSource<SortedProductEntity>> {
                                // Unlike loadCompilationByUuid, a failed lookup here blanks brand
                                // and country instead of keeping the stored ids. bookingQuantity
                                // keeps whatever it held.
                                product.brand = ""
                                product.country = ""
                                Single.just(product)
                            })
                    }

                // The product order of the result is the stored order.
                Single.concat(brandsObs)
                    .toList()
                    .map { mapped ->
                        compilation.listOfSortedProducts = mapped
                        // The same model instance from the store is returned with its product list
                        // replaced by the enriched one.
                        compilation
                    }
            }
    }

    /**
     * Reads the stored compilation once, without following later changes; the edit methods below
     * build on this snapshot.
     */
    fun getSingleCompilationById(id: Int): Single<CompilationModel> {
        return compilationDao.getSingleCompilationById(id)
    }

    fun updateFavoriteStatusByProductId(id: String, favorite: Boolean): Completable {
        return compilationDao.updateFavoriteStatusByProductId(id, favorite)
    }

    /**
     * The steps run in order: delete the local product row, re-read the compilation without it,
     * then send the remaining list to the server. If the server call fails, the local deletion has
     * already happened. This method does not save the response.
     */
    fun deleteProduct(product: SortedProductEntity, compilationId: Int): Single<CompilationResponse> {
        return compilationDao.deleteProduct(product)
            .andThen(getSingleCompilationById(compilationId))
            .flatMap {
                api.editCompilation(compilationId, it.mapToCompilationRequest())
            }
    }

    /**
     * The edits are applied to a fresh snapshot and sent to the server. This method does not write
     * the changed model or the response back to the store.
     */
    fun editCompilation(compilationId: Int, title: String, description: String, products: List<SortedProductEntity>): Single<CompilationResponse> {
        return getSingleCompilationById(compilationId)
            .flatMap { compilation ->
                compilation.compilationEntity?.name = title
                compilation.compilationEntity?.description = description
                compilation.listOfSortedProducts = products
                api.editCompilation(compilationId, compilation.mapToCompilationRequest())
            }
    }

    fun addProductToCompilation(compilationId: Int, productId: String): Single<Boolean> {
        return getSingleCompilationById(compilationId).flatMap { compilation ->
            val product = SortedProductEntity(id = productId)
            // The list is copied before the append, so the snapshot's original list is not
            // touched. The new product carries only its id. Duplicates are not checked, so adding
            // an id already present sends it twice.
            compilation.listOfSortedProducts = compilation.listOfSortedProducts.toMutableList().apply { add(product) }
            api.editCompilation(compilationId, compilation.mapToCompilationRequest())
                .flatMap {
                    // The response is stored under the fixed group "personal", whatever group the
                    // compilation was first loaded under.
                    saveCompilation(it, "personal").andThen(Single.just(true))
                }
        }
    }

    /**
     * There is no booking lookup here, so bookingQuantity keeps its stored value. If the brand or
     * country lookup fails, the product is returned as read from the store.
     */
    fun getProductById(productId: String): Single<SortedProductEntity> {
        return compilationDao.getProductById(productId)
            .flatMap { product ->
                Single.zip(
                    catalogDao.getBrandById(product.brand ?: ""),
                    catalogDao.getCountry(product.country ?: ""),
                    BiFunction<BrandEntity,
                            CountryEntity,
                            SortedProductEntity> { brand, country ->
                        product.brand = brand.name ?: ""
                        product.country = country.value ?: ""
                        product
                    })
                    .doOnError(Logger::printStackTrace)
                    .onErrorResumeNext(Single.just(product))
            }
    }
}
