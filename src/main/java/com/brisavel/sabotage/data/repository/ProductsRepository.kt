/*
 * Copies catalog reference lists from the remote API into the local DAOs, and serves product lists
 * and details built from API responses plus locally cached brand, country, region, supplier and
 * booking rows. updateData and the load/save methods write into the DAOs, and the read methods
 * later join against those tables by id. Enrichment mutates the response objects in place through
 * Single.zip. When a required lookup fails, the item is emitted as the API returned it, so a
 * missing dictionary row loses enrichment but not the product. SharedPreferenceRepository holds
 * the B2B/B2C choice and the filter edges, and filterSubject holds the latest product filter.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.request.CreateHistoryRequest
import com.brisavel.sabotage.data.api.sabotage.request.ProductsRequest
import com.brisavel.sabotage.data.api.sabotage.response.BrandDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.HistoryResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.db.catalog.CatalogDao
import com.brisavel.sabotage.data.db.company.CompanyDao
import com.brisavel.sabotage.data.db.order.OrderDao
import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.data.entity.catalog.CategoryEntity
import com.brisavel.sabotage.data.entity.catalog.ColorEntity
import com.brisavel.sabotage.data.entity.catalog.CountryEntity
import com.brisavel.sabotage.data.entity.catalog.RegionEntity
import com.brisavel.sabotage.data.entity.catalog.StructuralTypesEntity
import com.brisavel.sabotage.data.entity.catalog.StyleEntity
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity
import com.brisavel.sabotage.data.entity.catalog.SweetnessEntity
import com.brisavel.sabotage.data.entity.catalog.TypeEntity
import com.brisavel.sabotage.data.entity.catalog.UpSaleProductEntity
import com.brisavel.sabotage.data.entity.catalog.VarietalCompositionEntity
import com.brisavel.sabotage.data.entity.catalog.VolumeEntity
import com.brisavel.sabotage.data.entity.order.DeliveryEntity
import com.brisavel.sabotage.data.mappers.mapToBookingProductEntity
import com.brisavel.sabotage.data.mappers.mapToUpSaleProductEntity
import com.brisavel.sabotage.utils.Logger
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import io.reactivex.functions.Function3
import io.reactivex.functions.Function4
import io.reactivex.functions.Function6
import io.reactivex.functions.Function8
import io.reactivex.rxkotlin.toCompletable
import io.reactivex.subjects.BehaviorSubject

/**
 * Wraps the remote API, the three DAOs and the preference store. Its methods return cold Rx types,
 * so no network or database work starts until the caller subscribes.
 */
class ProductsRepository(
        private val api: SabotageApi,
        private val catalogDao: CatalogDao,
        private val orderDao: OrderDao,
        private val companyDao: CompanyDao,
        private val preferenceRepository: SharedPreferenceRepository
) {

    /**
     * Holds the latest ProductsRequest and replays it to each new subscriber. It has no value
     * until someone emits, and this class never emits into it itself.
     */
    private val filterSubject: BehaviorSubject<ProductsRequest> = BehaviorSubject.create()

    /**
     * Returns the subject itself rather than an Observable view, so callers can both push new
     * filters and observe them.
     */
    fun getFilterSubject() = filterSubject


    /**
     * Builds one Completable per reference list, each fetching from the API and then saving. These
     * are only assembled here and run when the returned Completable is subscribed.
     */
    fun updateData(): Completable {

        val brands = api.getBrands().flatMapCompletable { catalogDao.saveBrands(it) }

        val categories = api.getCategories().flatMapCompletable { catalogDao.saveCategories(it) }

        val colors = api.getColors().flatMapCompletable { catalogDao.saveColors(it) }

        val countries = api.getCountries().flatMapCompletable { catalogDao.saveCountries(it) }

        val regions = api.getRegions().flatMapCompletable { catalogDao.saveRegions(it) }

        val sweetness = api.getSweets().flatMapCompletable { catalogDao.saveSweets(it) }

        // Types arrive as bare values, so each is wrapped into a TypeEntity before saving; styles
        // are handled the same way below.
        val types = api.getTypes().map { list -> list.map { TypeEntity(value = it) } }
                .flatMapCompletable { catalogDao.saveTypes(it) }

        // Volumes arrive as numbers and are stored by their Float value. For example, a value of 0.75
        // becomes VolumeEntity(value = 0.75f).
        val volumes = api.getVolumes().map { list -> list.map { VolumeEntity(value = it.toFloat()) } }
                .flatMapCompletable { catalogDao.saveVolumes(it) }

        val styles = api.getStyles().map { list -> list.map { StyleEntity(value = it) } }
                .flatMapCompletable { catalogDao.saveStyles(it) }

        // The nested promocodes object is flattened into six supplier columns. When promocodes is
        // null, all six are stored as null. loadSuppliers repeats this same mapping.
        val suppliers = api.getSuppliers().flatMapCompletable {
            catalogDao.saveSuppliers(it.map { item ->
                SupplierEntity(
                        item.id, item.name, item.photo, item.minOrderAmount, item.minOrderQuantity,
                        item.promocodes?.postpayment,
                        item.promocodes?.postpaymentLicense,
                        item.promocodes?.prepayment,
                        item.promocodes?.prepaymentLicense,
                        item.promocodes?.prepaymentTradability,
                        item.promocodes?.postpaymentTradability
                )
            }) }

        // The filter edges go to preferences, not to the database. Wrapping the lambda with
        // toCompletable delays the three assignments until this step is subscribed inside the
        // concat.
        val prices = api.getFilterValues().flatMapCompletable { v ->
            {
                preferenceRepository.alcohol = v.alcoholEdgeDto
                preferenceRepository.sugar = v.sugarEdgeDto
                preferenceRepository.price = v.priceEdgeDto
            }.toCompletable()
        }

        // Deleting before saving keeps discounts the server no longer returns from lingering in
        // the table. With andThen, a failed delete skips the save.
        val b2cDiscounts = api.getB2CDiscount()
            .flatMapCompletable {
                catalogDao.deleteAllFromB2cDiscounts()
                    .andThen(catalogDao.saveB2CDiscounts(it)) }

        val structuralTypes = api.getStructuralTypes()
            .flatMapCompletable { catalogDao.saveStructuralTypes(it) }

        val  varietalComposition = api.getVarietalComposition()
            .flatMapCompletable { catalogDao.saveVarietalComposition(it) }

        // The B2B check is read when updateData is called, not when the result is subscribed. A
        // profile switch in between still uses the earlier branch. Mail delivery is stored as row
        // id 3, whichever endpoint supplies it.
        val mailDelivery = if(preferenceRepository.isB2BProfile())
                api.getMailDeliveryParams()
                        .flatMapCompletable {
                            orderDao.saveDeliveryPrice(
                                DeliveryEntity(
                                    id = 3,
                                    paramId = it.id,
                                    deliveryPrice = it.price,
                                    freeShippingUpperLimit = it.freeShippingUpperLimit)) }
                        .onErrorComplete()
            else
                api.getMailDeliveryParamsB2C()
                    .flatMapCompletable {
                        orderDao.saveDeliveryPrice(
                            DeliveryEntity(
                                id = 3,
                                paramId = it.id,
                                deliveryPrice = it.price,
                                freeShippingUpperLimit = it.freeShippingUpperLimit))
                    }
                    .onErrorComplete()

        // Ordinary delivery parameters are stored as row id 1. Both delivery steps already end in
        // onErrorComplete, so their errors are dropped here and never reach the logging added to
        // the list below.
        val deliveryParams = if(preferenceRepository.isB2BProfile())
                api.getDeliveryParams()
                    .flatMapCompletable {
                        orderDao.saveDeliveryPrice(
                                DeliveryEntity(
                                        id = 1,
                                        paramId = it.id,
                                        deliveryPrice = it.price,
                                        freeShippingUpperLimit = it.freeShippingUpperLimit)) }
                    .onErrorComplete()
            else
                api.getDeliveryParamsB2C()
                    .flatMapCompletable {
                        orderDao.saveDeliveryPrice(
                            DeliveryEntity(
                                id = 1,
                                paramId = it.id,
                                deliveryPrice = it.price,
                                freeShippingUpperLimit = it.freeShippingUpperLimit)) }
                    .onErrorComplete()

        // The list order is the order the steps run in. Each step is wrapped to log its error and
        // then complete, so one failing endpoint does not stop the later ones.
        val transactions = listOf(
            brands,
            categories,
            colors,
            countries,
            regions,
            sweetness,
            types,
            volumes,
            styles,
            suppliers,
            prices,
            b2cDiscounts,
            structuralTypes,
            varietalComposition,
            mailDelivery, deliveryParams

        )
            .map { it.doOnError { t -> Logger.printStackTrace(t) }.onErrorComplete() }

        // concat subscribes to each step only after the previous one completes. The result
        // therefore completes normally even if every step failed.
        return Completable.concat(transactions)
    }

    /**
     * Refreshes only the supplier table, with the same flattening as in updateData. Unlike there,
     * an error reaches the caller.
     */
    fun loadSuppliers(): Completable {
        return api.getSuppliers().flatMapCompletable {
            catalogDao.saveSuppliers(it.map { item ->
                SupplierEntity(
                    item.id, item.name, item.photo, item.minOrderAmount, item.minOrderQuantity,
                    item.promocodes?.postpayment,
                    item.promocodes?.postpaymentLicense,
                    item.promocodes?.prepayment,
                    item.promocodes?.prepaymentLicense,
                    item.promocodes?.prepaymentTradability,
                    item.promocodes?.postpaymentTradability
                )
            })
        }
    }

    /**
     * The second API argument is always false. For each returned item, brand, country and booking
     * row are looked up in parallel and attached to the item itself. A failure in the brand or
     * country lookup leaves that item unenriched but still in the list.
     */
    fun getProducts(companyId: String? = null, order: String? = null, search: String? = null, size: Int? = null,
                    page: Int? = null, b2b: Boolean? = false,
                    filter: ProductsRequest): Single<List<ProductsResponseItem>> {
        return api.getProductsV2(companyId, false, order, search, page, size, b2b, filter)
                .flatMap { response ->
                    response.map { item ->
                        Single.zip(
                                catalogDao.getBrandById(item.brand),
                                catalogDao.getCountry(item.country),
                                companyDao.getBookingProductById(item.id.orEmpty()).onErrorReturn { BookingProductEntity.empty() },
                                Function3<BrandEntity, CountryEntity, BookingProductEntity, ProductsResponseItem> { brand, country, bookingProduct ->
                                    item.brandEntity = brand
                                    item.countryEntity = country
                                    // The booking lookup falls back to
                                    // BookingProductEntity.empty(). A product that was never
                                    // booked therefore gets quantity 0 instead of failing the zip.
                                    item.bookingQuantity = if (bookingProduct.isEmpty()) 0 else bookingProduct.bookingQuantity
                                    item
                                }
                        )
                                .doOnError { Logger.printStackTrace(it) }
                                .onErrorResumeNext { Single.just(item) }
                    }
                            .let {
                                // Each item is enriched by its own Single. The results are
                                // collected in response order. An empty response gives an empty
                                // list.
                                Single.concat(it).toList()
                            }
                }
    }

    /**
     * Replaces the whole booking table with the server list for this company. The delete runs
     * first, and the save is skipped if it fails.
     */
    fun loadBookingProducts(companyId: String): Completable {
        return api.getBookingProducts(companyId)
                .flatMapCompletable { response ->
                    companyDao.deleteAllFromBookingProduct()
                        .andThen(companyDao.saveBookingProducts(response.map { it.mapToBookingProductEntity() }))
                }
    }

    /**
     * Uses the same replace pattern as the booking products: clear the upsale table, then store
     * the mapped list.
     */
    fun saveUpSaleProducts(products: List<ProductsResponseItem>): Completable {
        return catalogDao.deleteAllFromUpsaleProduct().andThen(
                catalogDao.saveUpSaleProducts(
                        products.map { it.mapToUpSaleProductEntity() }
                )
        )
    }

    /**
     * Reads only from the local table, so it returns only ids that an earlier saveUpSaleProducts
     * stored.
     */
    fun getUpsaleProducts(ids: List<String>): Single<List<UpSaleProductEntity>> {
        return catalogDao.getUpsaleProducts(ids)
    }

    /**
     * Changes the favorite flag on the local booking row only; nothing is sent to the API.
     */
    fun updateBookingProduct(id: String, favorite: Boolean):Completable {
        return companyDao.updateBookingProduct(id, favorite)
    }

    /**
     * Each list emitted by the DAO Flowable is enriched again through flatMapSingle. Null brand,
     * country or supplier ids are turned into empty strings before lookup, and an item whose
     * lookup fails is emitted as stored.
     */
    fun getBookingProducts(): Flowable<List<BookingProductEntity>> {
        return companyDao.getBookingProducts()
                .flatMapSingle { response ->
                    response.map { item ->
                        Single.zip(
                                catalogDao.getBrandById(item.brand.orEmpty()),
                                catalogDao.getCountry(item.country.orEmpty()),
                                catalogDao.getSupplierById(item.supplierId.orEmpty()),
                                Function3<BrandEntity, CountryEntity, SupplierEntity, BookingProductEntity> { brand, country, supplier ->
                                    item.brandEntity = brand
                                    item.countryEntity = country
                                    // Unlike in the API-backed methods, the supplier is attached
                                    // here, because booking rows carry a supplierId.
                                    item.supplier = supplier
                                    item
                                }
                        )
                                .doOnError { Logger.printStackTrace(it) }
                                .onErrorResumeNext { Single.just(item) }
                    }
                            .let {
                                // Single.concat runs the per-item lookups one after another and
                                // keeps the DAO's row order in the list.
                                Single.concat(it).toList()
                            }
                }
    }

    /**
     * Returns the API items as they are, without any local enrichment.
     */
    fun getProductsByIds(companyId: String, ids: List<String>): Single<List<ProductsResponseItem>> {
        return api.getProductsByIds(companyId, ids)
    }

    fun getBrands(): Single<List<BrandEntity>> {
        return catalogDao.getBrands()
    }

    /**
     * Enriches each position of the brand details the same way getProducts does, and also adds the
     * region. It goes through this class's getBrandById, getCountryById and getRegionById rather
     * than the getCountry used elsewhere.
     */
    fun getBrandDetails(brandId: String): Single<BrandDetailsResponse> {
        return api.getBrandDetails(brandId).flatMap { response ->
            response.positions.map { item ->
                Single.zip(
                        getBrandById(item.brand),
                        getCountryById(item.country),
                        getRegionById(item.region),
                        companyDao.getBookingProductById(item.id.orEmpty()).onErrorReturn { BookingProductEntity.empty() },
                        Function4<BrandEntity, CountryEntity, RegionEntity, BookingProductEntity, BrandDetailsResponse.Position> { brand, country, region, bookingProduct ->
                            item.brandEntity = brand
                            item.countryEntity = country
                            item.regionEntity = region
                            // As in getProducts, a missing booking row counts as quantity 0.
                            item.bookingQuantity = if (bookingProduct.isEmpty()) 0 else bookingProduct.bookingQuantity
                            item
                        }
                )
                        .doOnError { t -> Logger.printStackTrace(t) }
                        .onErrorResumeNext { Single.just(item) }
            }
                    .let { Single.concat(it).toList() }
                    .flatMap { items ->
                        response.positions = items
                        Single.just(response)
                    }
        }
    }

    /**
     * These one-line getters pass straight through to the DAOs and add no fallback or mapping.
     */
    fun getBrandById(brandId: String) = catalogDao.getBrandById(brandId)

    fun getVarietalCompositionsByName(name: String)
            = catalogDao.getVarietalCompositionsByName(name)

    fun getCountries() = catalogDao.getCountries()

    fun getCountryById(countryId: String) = catalogDao.getCountryById(countryId)

    fun getRegionsByCountry(countryId: String) = catalogDao.getRegionsByCountry(countryId)

    fun getRegionById(regionId: String) = catalogDao.getRegionById(regionId)

    fun getColors(): Single<List<ColorEntity>> {
        return catalogDao.getColors()
                .map {
                    // Leave out the one colour entry with this fixed key
                    it.toMutableList().apply {
                        val index = indexOfFirst { item -> item.key == "03f98434-dfdc-11de-9764-0018f373264f" }
                        // Only the first matching entry is removed. If no entry has that key, the
                        // list is returned with its rows unchanged.
                        if (index != -1) {
                            removeAt(index)
                        }
                    }
                }
    }

    fun getSuppliers(): Single<List<SupplierEntity>> {
        return catalogDao.getSuppliers()
    }

    fun getTypes() = catalogDao.getTypes()

    fun getStyles() = catalogDao.getStyles()

    fun getStructuralTypes() = catalogDao.getStructuralTypes()

    fun getVarietalComposition() = catalogDao.getVarietalComposition()

    /**
     * Passes the current B2B flag to the API. Country, sweetness, color and region lookups fall
     * back to entities with empty-string fields, so one missing row does not drop the others. A
     * failed brand, category or supplier lookup still fails the zip, and the response is then
     * emitted with nothing attached.
     */
    fun getProductDetails(itemId: String, orderId: Int? = null): Single<ProductDetailsResponse> {
        return api.getProductDetails(itemId, false, orderId, isB2BProfile())
                .flatMap { response ->
                    Single.zip(
                        catalogDao.getBrandById(response.brand),
                        catalogDao.getCountry(response.country)
                            .onErrorReturnItem(CountryEntity("", "")),
                        catalogDao.getSweetness(response.sweetness)
                            .onErrorReturnItem(SweetnessEntity("", "")),
                        catalogDao.getCategory(response.category),
                        catalogDao.getColor(response.color)
                            .onErrorReturnItem(ColorEntity("", "")),
                        catalogDao.getSupplierById(response.supplierId),
                        catalogDao.getRegionById(response.region)
                            .onErrorReturnItem(RegionEntity("", "", "")),
                        companyDao.getBookingProductById(response.id.orEmpty()).onErrorReturn { BookingProductEntity.empty() },

                        Function8<BrandEntity, CountryEntity, SweetnessEntity, CategoryEntity, ColorEntity,
                                SupplierEntity, RegionEntity, BookingProductEntity, ProductDetailsResponse> {
                            brandEntity, countryEntity, sweetEntity, categoryEntity, colorEntity,
                            supplierEntity, region, bookingProduct ->

                            response.brandEntity = brandEntity
                            response.countryEntity = countryEntity
                            response.sweetnessEntity = sweetEntity
                            response.categoryEntity = categoryEntity
                            response.colorEntity = colorEntity
                            response.supplierEntity = supplierEntity
                            response.regionEntity = region
                            // Again, a missing booking row gives quantity 0.
                            response.bookingQuantity = if (bookingProduct.isEmpty()) 0 else bookingProduct.bookingQuantity

                            response
                        })
                            .onErrorResumeNext {
                                // This writes to standard error through printStackTrace, not
                                // through Logger like the other methods.
                                it.printStackTrace()
                                Single.just(response)
                            }
                }
    }

    /**
     * Brand and category also get empty fallbacks here, so in the shown code only a supplier
     * lookup failure can fail an item's zip. Such failures are swallowed without logging, and the
     * item is kept as returned.
     */
    fun getProductsDetailByIds(ids: List<String>): Single<List<ProductDetailsResponse>> {
        return api.getProductsDetailByIds(ids).flatMap { response ->
            response.map { item ->
                Single.zip(
                        catalogDao.getBrandById(item.brand)
                                .onErrorReturnItem(BrandEntity("", "")),
                        catalogDao.getCountry(item.country)
                                .onErrorReturnItem(CountryEntity("", "")),
                        catalogDao.getSweetness(item.sweetness)
                                .onErrorReturnItem(SweetnessEntity("", "")),
                        catalogDao.getCategory(item.category)
                                .onErrorReturnItem(CategoryEntity("", "")),
                        catalogDao.getColor(item.color)
                                .onErrorReturnItem(ColorEntity("", "")),
                        catalogDao.getSupplierById(item.supplierId),
                        catalogDao.getRegionById(item.region)
                                .onErrorReturnItem(RegionEntity("", "", "")),
                        companyDao.getBookingProductById(item.id.orEmpty()).onErrorReturn { BookingProductEntity.empty() },

                        Function8<BrandEntity, CountryEntity, SweetnessEntity, CategoryEntity, ColorEntity,
                                SupplierEntity, RegionEntity, BookingProductEntity, ProductDetailsResponse> {
                            brandEntity, countryEntity, sweetEntity, categoryEntity, colorEntity,
                            supplierEntity, region, bookingProduct ->

                            item.brandEntity = brandEntity
                            item.countryEntity = countryEntity
                            item.sweetnessEntity = sweetEntity
                            item.categoryEntity = categoryEntity
                            item.colorEntity = colorEntity
                            item.supplierEntity = supplierEntity
                            item.regionEntity = region
                            // Booking quantity uses the same empty-means-0 rule as the single-item
                            // version.
                            item.bookingQuantity = if (bookingProduct.isEmpty()) 0 else bookingProduct.bookingQuantity

                            // Each item is enriched in place and then collected in response order
                            // by Single.concat.
                            item
                        })
                            .onErrorResumeNext { Single.just(item) }
            }
                    .let { Single.concat(it).toList() }
        }
    }

    /**
     * This path has no per-lookup fallbacks and no supplier or booking lookup. If any of the six
     * lookups fails, the whole response comes back bare rather than partly filled.
     */
    fun getProductByBarCode(barcode: String): Single<ProductDetailsResponse> {
        return api.getProductByBarCode(barcode)
                .flatMap { response ->
                    Single.zip(
                            catalogDao.getBrandById(response.brand),
                            catalogDao.getCountry(response.country),
                            catalogDao.getSweetness(response.sweetness),
                            catalogDao.getCategory(response.category),
                            catalogDao.getColor(response.color),
                            catalogDao.getRegionById(response.region),
                            Function6<BrandEntity, CountryEntity, SweetnessEntity, CategoryEntity, ColorEntity,
                                    RegionEntity, ProductDetailsResponse> { brandEntity, countryEntity, sweetEntity, categoryEntity, colorEntity, region ->
                                response.brandEntity = brandEntity
                                response.countryEntity = countryEntity
                                response.sweetnessEntity = sweetEntity
                                response.categoryEntity = categoryEntity
                                response.colorEntity = colorEntity
                                response.regionEntity = region

                                response
                            })
                            .onErrorResumeNext {
                                Single.just(response)
                            }
        }
    }

    fun getProductPagesCount(companyId: String?, size: Int?, body: ProductsRequest, b2b: Boolean?): Single<Int> {
        // A response without a count ends in an error (RxJava carries no nulls).
        return api.getProductPagesCount(companyId, size, body, b2b)
                .map { it.count }
    }

    /**
     * The history calls pass straight through to the API, with no local caching.
     */
    fun getHistory(historyVersion: String) = api.getHistory(historyVersion)

    fun createHistory(dto: CreateHistoryRequest) = api.createHistory(dto)

    fun createHistoryCompletable(dto: CreateHistoryRequest): Completable {
        return api.createHistoryCompletable(dto)
    }

    fun deleteHistory(searchId: Int): Single<List<HistoryResponse>> {
        return api.deleteHistory(searchId)
    }

    /**
     * Reads the discounts stored by updateData, which clears and rewrites them on each run.
     */
    fun getB2cDiscounts(): Single<List<B2CDiscountEntity>> {
        return catalogDao.getB2cDiscounts()
    }

    /**
     * Delegates to preferences. updateData and getProductDetails use this flag to choose their B2B
     * or B2C behaviour.
     */
    fun isB2BProfile() = preferenceRepository.isB2BProfile()

}
