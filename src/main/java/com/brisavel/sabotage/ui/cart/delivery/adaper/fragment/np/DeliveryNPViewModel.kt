/*
 * Backs a delivery address form with a cascade of region, city, street and department, each kept
 * as a loaded list plus a selected value in LiveData. Construction starts requests for the
 * regions, the stored user contact and the delivery parameters. Picking a region clears everything
 * below it and loads cities; the city and street search handlers re-query using the region or city
 * currently selected. A stored contact prefills the selections, and its npDeliveryType decides
 * whether a street or a department is filled in. Every subscription is added to
 * compositeDisposable, and failures are sent to errorHandler.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np

import androidx.lifecycle.MutableLiveData
import androidx.room.EmptyResultSetException

import com.brisavel.sabotage.data.api.np.response.DeptResponse
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParams
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.data.repository.OrderRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.data.repository.UserRepository
import com.brisavel.sabotage.ui.base.BaseViewModel
import com.brisavel.sabotage.utils.SingleLiveEvent
import com.brisavel.sabotage.utils.withSchedulers

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class DeliveryNPViewModel(
    private val deliveryRepository: DeliveryRepository,
    private val userRepository: UserRepository,
    private val sharedPreferenceRepository: SharedPreferenceRepository,
    private val orderRepository: OrderRepository,
) : BaseViewModel() {

    val deliveryRegions = MutableLiveData<List<DeliveryRegionResponseItem>>()
    /**
     * The Boolean is true when the region comes from onDeliveryRegionSelected and false when
     * loadContact prefills it from the stored contact.
     */
    val selectedDeliveryRegion = MutableLiveData<Pair<DeliveryRegionResponseItem, Boolean>>()

    val deliveryCities = MutableLiveData<List<DeliveryCityResponseItem>>()
    val selectedDeliveryCity = MutableLiveData<DeliveryCityResponseItem?>()
    /**
     * Holds the last non-empty city search so that getDeliveryCities can reuse it; it is cleared
     * only when the region changes.
     */
    private var searchDeliveryCities: String = ""

    val depts = MutableLiveData<List<DeptResponse.DeptResponseItem>>()
    val selectedNPDept = MutableLiveData<DeptResponse.DeptResponseItem?>()

    val deliveryStreets = MutableLiveData<List<DeliveryStreetResponseItem>>()
    val selectedDeliveryStreet = MutableLiveData<DeliveryStreetResponseItem?>()
    private var searchDeliveryStreet = ""

    val contact = SingleLiveEvent<UserContactEntity>()
    val deliveryParams = MutableLiveData<DeliveryParams>()
    /**
     * Only loadContact sets this, and only for npDeliveryType 1; nothing in this class sets it
     * back to false.
     */
    var loadLocalUserContact = false

    /**
     * Each call starts its own asynchronous request, so the results may arrive in any order.
     */
    init {
        getDeliveryRegions()
        getUserContact()
        loadDeliveryParams()
        getDeliveryParams()
    }

    fun onDeptSelected(dept: DeptResponse.DeptResponseItem?) {
        selectedNPDept.postValue(dept)
    }

    /**
     * Every value that depends on the region is cleared, because cities, streets and departments
     * all belong to the old region.
     */
    fun onDeliveryRegionSelected(region: DeliveryRegionResponseItem) {
        deliveryCities.postValue(emptyList())
        deliveryStreets.postValue(emptyList())
        depts.postValue(emptyList())

        selectedDeliveryCity.postValue(null)
        selectedNPDept.postValue(null)
        selectedDeliveryStreet.postValue(null)

        searchDeliveryCities = ""
        searchDeliveryStreet = ""

        // This is set synchronously rather than posted because getDeliveryCities reads
        // selectedDeliveryRegion.value on the next line. A postValue would let it query with the
        // old region. It therefore has to be called on the main thread.
        selectedDeliveryRegion.value = Pair(region, true)
        getDeliveryCities()
    }

    fun onDeliveryCitiesSearchChanged(newSearch: String) {
        // An empty search is ignored, so clearing the field keeps the last term and list. For
        // example, typing "K" and then deleting it leaves searchDeliveryCities as "K".
        if (newSearch.length >= 1) {
            searchDeliveryCities = newSearch
            // The list is emptied before the request so that results for the previous term are not
            // shown while the new ones load.
            deliveryCities.postValue(emptyList())
            getDeliveryCities()
        }
    }

    /**
     * The B2B or B2C parameters request is chosen from the stored profile type, and errors are
     * sent to errorHandler.
     */
    private fun loadDeliveryParams() {
        val request = if (sharedPreferenceRepository.isB2BProfile()) {
            deliveryRepository.getMailDeliveryParams()
        } else {
            deliveryRepository.getMailDeliveryParamsB2C()
        }
        request
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler)
            .addTo(compositeDisposable)
    }

    /**
     * Watches the stored delivery of type 3 and maps each emission into DeliveryParams. Both
     * schedulers are io, so the value has to be posted rather than set.
     */
    private fun getDeliveryParams() {
        orderRepository.getFlowableDeliveryByType(3)
            .map { DeliveryParams(it.paramId, it.deliveryPrice, it.freeShippingUpperLimit) }
            .withSchedulers(Schedulers.io(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onNext = { deliveryParams.postValue(it) })
            .addTo(compositeDisposable)
    }

    /**
     * Departments belong to a city, so the list and the chosen department are cleared whenever the
     * city changes.
     */
    fun onDeliveryCitySelected(city: DeliveryCityResponseItem?) {
        selectedDeliveryCity.postValue(city)
        depts.postValue(emptyList())
        selectedNPDept.postValue(null)
    }

    fun onDeliveryStreetSearchChanged(newSearch: String) {
        // A request is made only when a city is selected, because getDeliveryStreets does nothing
        // without one.
        if (newSearch.length > 0) {
            searchDeliveryStreet = newSearch
            deliveryStreets.postValue(emptyList())
            getDeliveryStreets()
        }
    }

    fun onDeliveryStreetSelected(street: DeliveryStreetResponseItem) {
        selectedDeliveryStreet.postValue(street)
    }

    /**
     * The city reference is passed in by the caller rather than read from selectedDeliveryCity,
     * and the response's data list is posted as the departments.
     */
    fun getDepts(cityRef: String) {
        deliveryRepository.getNPDepts(cityRef)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onSuccess = { depts.postValue(it.data) })
            .addTo(compositeDisposable)
    }

    private fun getDeliveryRegions() {
        deliveryRepository
            .getDeliveryRegions()
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(onError = errorHandler, onSuccess = { deliveryRegions.postValue(it) })
            .addTo(compositeDisposable)
    }

    private fun getDeliveryCities() {
        // Does nothing when no region is selected; otherwise it queries by the region uuid and the
        // current search term, which is "" right after a region change.
        selectedDeliveryRegion.value?.first?.let { region ->
            deliveryRepository
                .getDeliveryCities(
                    region = region.uuid,
                    search = searchDeliveryCities,
                )
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = errorHandler, onSuccess = { deliveryCities.postValue(it) })
                .addTo(compositeDisposable)
        }
    }

    private fun getDeliveryStreets() {
        // Does nothing when no city is selected; otherwise it queries by the city uuid and the
        // last street search.
        selectedDeliveryCity.value?.let { city ->
            deliveryRepository
                .getDeliveryStreets(
                    city = city.uuid,
                    search = searchDeliveryStreet
                )
                .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
                .subscribeBy(onError = errorHandler, onSuccess = { deliveryStreets.postValue(it) })
                .addTo(compositeDisposable)
        }
    }

    fun getUserContact() {
        // Loads the stored contact of type 3 and, when one is found, prefills the form through
        // loadContact.
        userRepository.getUserContact(3)
            .withSchedulers(AndroidSchedulers.mainThread(), Schedulers.io())
            .subscribeBy(
                // A missing stored contact is not an error
                onError = { if (it !is EmptyResultSetException) errorHandler(it) },
                onSuccess = { userContact -> loadContact(userContact) }
            )
            .addTo(compositeDisposable)
    }

    fun loadContact(userContact: UserContactEntity) {
        // When npDeliveryType is 1, region, city and street are prefilled; for any other value,
        // region, city and department are. Any null field becomes "".
        if (userContact.npDeliveryType == 1) {
            loadLocalUserContact = true
            selectedDeliveryRegion.postValue(
                Pair(
                    DeliveryRegionResponseItem(
                        userContact.regionName.orEmpty(),
                        userContact.regionUUID.orEmpty()
                    ), false
                )
            )
            selectedDeliveryCity.postValue(
                DeliveryCityResponseItem(
                    userContact.cityName.orEmpty(),
                    userContact.cityRegionUUID.orEmpty(),
                    userContact.cityUUID.orEmpty()
                )
            )
            // The street is built from the contact's cityUUID together with its street name, type
            // and uuid.
            selectedDeliveryStreet.postValue(
                DeliveryStreetResponseItem(
                    userContact.cityUUID.orEmpty(),
                    userContact.streetName.orEmpty(),
                    userContact.streetType.orEmpty(),
                    userContact.streetUUID.orEmpty()
                )
            )
        } else {
            selectedDeliveryRegion.postValue(
                Pair(
                    DeliveryRegionResponseItem(
                        userContact.regionName.orEmpty(),
                        userContact.regionUUID.orEmpty()
                    ), false
                )
            )
            selectedDeliveryCity.postValue(
                DeliveryCityResponseItem(
                    userContact.cityName.orEmpty(),
                    userContact.cityRegionUUID.orEmpty(),
                    userContact.cityUUID.orEmpty()
                )
            )
            // This is a placeholder department in which only npDept and npSiteKey carry data;
            // npSiteKey falls back to 0 and every other field is blank or zero.
            selectedNPDept.postValue(
                DeptResponse.DeptResponseItem(
                    "",
                    "",
                    "",
                    "",
                    DeptResponse.Delivery("", "", "", "", "", "", ""),
                    userContact.npDept.orEmpty(),
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    "",
                    0,
                    "",
                    DeptResponse.Reception("", "", "", "", "", "", ""),
                    "",
                    DeptResponse.Schedule("", "", "", "", "", "", ""),
                    userContact.npSiteKey ?: 0,
                    0,
                    "",
                )
            )
        }
        // The contact itself is posted in both branches, after the selection updates have been
        // posted.
        contact.postValue(userContact)
    }

    /**
     * The stored profile flag is read on every call rather than cached.
     */
    fun isB2BProfile(): Boolean = sharedPreferenceRepository.isB2BProfile()

}
