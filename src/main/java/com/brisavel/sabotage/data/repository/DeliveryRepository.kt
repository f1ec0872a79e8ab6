/*
 * Fetches delivery reference data from two remote APIs and stores delivery prices through the
 * order DAO. NP city searches are trimmed to addresses that have warehouses before they are
 * returned; department, street, pick-up, region and city lookups pass straight through. The
 * delivery-parameter methods fetch a price, save it as a DeliveryEntity whose first argument is
 * fixed (1 for standard and B2C, 3 for mail), and emit true only after the write completes. The
 * express method instead updates stored delivery data by type id. A BehaviorSubject of page
 * numbers is held here for callers to share.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.np.NPApi
import com.brisavel.sabotage.data.api.np.request.CitiesRequest
import com.brisavel.sabotage.data.api.np.request.DeptRequest
import com.brisavel.sabotage.data.api.np.response.CitiesResponse
import com.brisavel.sabotage.data.api.np.response.DeptResponse
import com.brisavel.sabotage.data.api.sabotage.SabotageApi
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.PickUpResponseItem
import com.brisavel.sabotage.data.db.order.OrderDao
import com.brisavel.sabotage.data.entity.order.DeliveryEntity

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.subjects.BehaviorSubject

class DeliveryRepository(
    private val npApi: NPApi,
    private val sabotageApi: SabotageApi,
    private val orderDao: OrderDao
) {

    /**
     * Starts without a value and replays only the latest emitted page to new subscribers; nothing
     * in this class pushes to it.
     */
    private val pageSubject = BehaviorSubject.create<Int>()

    /**
     * Returns the subject itself rather than an Observable view, so any caller can both emit pages
     * and observe them.
     */
    fun getPageSubject() = pageSubject

    /**
     * The filter replaces each item's Addresses list on the response object before downstream
     * subscribers receive it. For example, addresses with Warehouses 0, 2 and 5 leave only the
     * last two.
     */
    fun getNPCities(search: String): Single<CitiesResponse> =
        npApi.getCities(
            CitiesRequest(
                CitiesRequest.MethodProperties(
                    CityName = search
                )
            )
        ).doOnSuccess { response ->
            response.data.forEach {
                // Keeps only the addresses that have at least one warehouse.
                it.Addresses = it.Addresses.filter { address ->
                    address.Warehouses != 0
                }
            }
        }

    /**
     * Passes the city reference to NP unchanged and returns the departments without filtering.
     */
    fun getNPDepts(cityRef: String): Single<DeptResponse> =
        npApi.getDepts(
            DeptRequest(
                DeptRequest.MethodProperties(
                    CityRef = cityRef
                )
            )
        )

    fun getKyivStreets(search: String): Single<List<DeliveryStreetResponseItem>> =
        sabotageApi.getKyivStreets(search)

    fun getPickUps(): Single<List<PickUpResponseItem>> =
        sabotageApi.getPickUps()

    fun getDeliveryRegions(): Single<List<DeliveryRegionResponseItem>> =
        sabotageApi.getDeliveryRegions()

    fun getDeliveryCities(region: String, search: String): Single<List<DeliveryCityResponseItem>> =
        sabotageApi.getDeliveryCities(region, search)

    fun getCourierDeliveryCities(search: String): Single<List<DeliveryCityResponseItem>> =
        sabotageApi.getCourierDeliveryCities(search)

    fun getDeliveryStreets(city: String, search: String): Single<List<DeliveryStreetResponseItem>> =
        sabotageApi.getDeliveryStreet(city, search)

    /**
     * Converts the fetched express price to Float and updates stored delivery data for typeId. A
     * failure of either the request or the update fails the Single; otherwise it emits true.
     */
    fun getDeliveryExpressParams(typeId: Int): Single<Boolean> =
        sabotageApi
            .getExpressDeliveryPrice()
            .flatMap {
                updateDeliveryPrice(
                    typeId,
                    it.price.toFloat()
                )
                    .andThen(Single.just(true))
            }

    private fun saveDeliveryPrice(deliveryEntity: DeliveryEntity): Completable =
        orderDao.saveDeliveryPrice(deliveryEntity)

    /**
     * expressPrice is nullable, but its only caller here always passes a converted non-null value.
     */
    private fun updateDeliveryPrice(
        typeId: Int,
        expressPrice: Float?
    ): Completable =
        orderDao.updateDeliveryByType(
            typeId,
            expressPrice
        )

    fun getDeliveryParams(): Single<Boolean> =
        sabotageApi
            .getDeliveryParams()
            .flatMap {
                // The other three entity fields are copied straight from the response; the same
                // mapping with 1 is used by getDeliveryParamsB2C.
                saveDeliveryPrice(
                    DeliveryEntity(
                        1,
                        it.id,
                        it.price,
                        it.freeShippingUpperLimit
                    )
                )
                    .andThen(Single.just(true))
            }

    /**
     * Differs from getDeliveryParams only in the endpoint called, so both write an entity whose
     * first argument is 1.
     */
    fun getDeliveryParamsB2C(): Single<Boolean> =
        sabotageApi
            .getDeliveryParamsB2C()
            .flatMap {
                saveDeliveryPrice(
                    DeliveryEntity(
                        1,
                        it.id,
                        it.price,
                        it.freeShippingUpperLimit
                    )
                )
                    .andThen(Single.just(true))
            }

    fun getMailDeliveryParams(): Single<Boolean> =
        sabotageApi
            .getMailDeliveryParams()
            .flatMap {
                // Mail parameters are saved with 3 as the first argument instead of 1; the other
                // fields map as in getDeliveryParams.
                saveDeliveryPrice(
                    DeliveryEntity(
                        3,
                        it.id,
                        it.price,
                        it.freeShippingUpperLimit
                    )
                )
                    .andThen(Single.just(true))
            }

    fun getMailDeliveryParamsB2C(): Single<Boolean> =
        sabotageApi
            .getMailDeliveryParamsB2C()
            .flatMap {
                // B2C variant of getMailDeliveryParams with the same mapping and the same fixed 3.
                saveDeliveryPrice(
                    DeliveryEntity(
                        3,
                        it.id,
                        it.price,
                        it.freeShippingUpperLimit
                    )
                )
                    .andThen(Single.just(true))
            }
}
