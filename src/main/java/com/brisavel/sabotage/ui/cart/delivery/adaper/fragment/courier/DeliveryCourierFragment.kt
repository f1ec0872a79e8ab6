/*
 * Collects courier delivery details for checkout: Kyiv or another city, recipient name and phone,
 * street, building, apartment, date, time slot, and regular or express service. Region, city and
 * street are picked in child dialogs, and the choices come back through LiveData in
 * DeliveryCourierViewModel, which also supplies delivery params and stored contacts. Each
 * validate() call writes the form into a contact entity kept in a CheckoutContactsViewModel
 * resolved from the grandparent fragment, and the region and city observers report validity to the
 * injected DeliveryValidation. getDeliveryCourierModel() turns the form into the order model; for
 * Kyiv it needs a selected street, a checked time slot and loaded delivery params.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier

import android.os.Bundle
import android.view.View
import android.widget.RadioButton
import androidx.navigation.fragment.navArgs
import com.airbnb.paris.extensions.style
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.request.OrderRequest
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParams
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.model.delivery.DeliveryCourierModel
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.delivery.DeliveryFragmentArgs
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.city.DeliveryCityCourierDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.region.DeliveryCourierRegionDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.street.DeliveryCourierStreetDialogFragment
import com.brisavel.sabotage.ui.checkout.CheckoutContactsViewModel
import com.brisavel.sabotage.ui.checkout.DeliveryValidation
import com.brisavel.sabotage.ui.dialogs.InfoDialogFragment
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.TimeUtil
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.visible
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog
import kotlinx.android.synthetic.main.fragment_delivery_courier.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel
import java.util.ArrayList
import java.util.Calendar

/**
 * The constructor takes deliveryValidation, which receives validity results from the region and
 * city observers, and orderTotal, which updatePrice compares against the free shipping limit.
 */
class DeliveryCourierFragment(
    private val deliveryValidation: DeliveryValidation,
    private val orderTotal: Float
) :
    BaseFragment() {

    /**
     * Koin scopes this view model to this fragment, so region, city and street selections made in
     * child dialogs land here.
     */
    private val model: DeliveryCourierViewModel by viewModel()

    /**
     * This flag becomes true on the first validate() call and is never reset here. onResume
     * reloads stored contacts only while it is false, so later resumes do not overwrite what the
     * user typed.
     */
    private var validation = false

    /**
     * This is lazy because the parent chain exists only once the fragment is attached. Resolving
     * it two levels up lets other fragments under that ancestor share the same contact store.
     */
    private val contactsModel: CheckoutContactsViewModel by lazy {
        requireParentFragment().requireParentFragment().getViewModel<CheckoutContactsViewModel>()
    }

    /**
     * This stays null until model.deliveryParams emits. Until then updatePrice does nothing and
     * the express info dialog shows a price of 0.
     */
    var deliveryParams: DeliveryParams? = null

    override fun getLayout(): Int {
        return R.layout.fragment_delivery_courier
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Syncs model.kyivDelivery and the field visibility with whichever city radio is checked
        // when the view is created.
        setupCity()

        updateDateDelivery()

        // B2B profiles never see the regular/express choice; setActiveKyivCity checks the same
        // condition before showing it again.
        if (model.isB2BProfile()) clDeliveryTypeContainer.gone()

        tv_delivery_courier_date_chose.setOnClickListener { showDatePickerDialog() }
        tv_delivery_courier_street.setOnClickListener {
            val deliveryCourierStreetDialogFragment = DeliveryCourierStreetDialogFragment()
            deliveryCourierStreetDialogFragment.show(
                childFragmentManager,
                "DeliveryCourierStreetDialogFragment"
            )
        }

        // When TimeUtil reports express unavailable, the express radio can't be checked by the
        // user.
        if (!TimeUtil.isExpressAvailable()) {
            rbExpressDelivery.isEnabled = false
        }

        // The earliest delivery day depends on Kyiv versus other city, so the date text is
        // recomputed after every switch.
        rg_city.setOnCheckedChangeListener { _, checkedId ->
            when (checkedId) {
                R.id.rb_kyiv -> setActiveKyivCity()
                R.id.rb_other_city -> setActiveOtherCity()
            }
            updateDateDelivery()
        }

        // The two radios are kept exclusive by hand. Each listener acts only on becoming checked
        // and unchecks the other. The other button's callback then gets false and does nothing, so
        // the two never loop. The time slots are hidden for express.
        rbRegularDelivery.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                contactsModel.setExpress(false)
                rbExpressDelivery.isChecked = false
                llDeliveryTimeContainer.visible()
                updatePrice()
            }
        }

        rbExpressDelivery.setOnCheckedChangeListener { compoundButton, b ->
            if (b) {
                contactsModel.setExpress(true)
                rbRegularDelivery.isChecked = false
                llDeliveryTimeContainer.gone()
                updatePrice()
            }
        }

        // Formats the express price into the info text, or 0 before params load.
        ivExpressDelivery.setOnClickListener {
            val cost = this.deliveryParams?.deliveryExpressPrice ?: 0f
            val infoText = resources.getString(R.string.text_express_delivery_info, StringUtil.formatPrice(cost))
            val showDialog = InfoDialogFragment.newInstance(infoText)
            showDialog.show(childFragmentManager, InfoDialogFragment::class.simpleName)
        }

        observeModel()
    }

    private fun setupCity() {
        tv_subtitle_delivery.visible()
        rg_city.visible()

        if (rb_kyiv.isChecked) {
            setActiveKyivCity()
        } else {
            setActiveOtherCity()
        }

        // The dialog depends on model.kyivDelivery, which setActiveKyivCity and setActiveOtherCity
        // set. A region picked in the region dialog comes back through selectedDeliveryRegion,
        // whose observer may open the city dialog next.
        tv_delivery_city.setOnClickListener {
            if (model.kyivDelivery) {
                DeliveryCourierRegionDialogFragment().show(
                    childFragmentManager,
                    "DeliveryCourierRegionDialogFragment"
                )
            } else {
                DeliveryCityCourierDialogFragment().show(
                    childFragmentManager,
                    "DeliveryCityCourierDialogFragment"
                )
            }
        }
    }

    /**
     * In Kyiv mode the city field is hidden, because the Kyiv contact and order model take the
     * city from the selected street.
     */
    private fun setActiveKyivCity() {
        model.setValueKyivDelivery(true)
        if (!model.isB2BProfile()) {
            clDeliveryTypeContainer.visible()
        }
        tv_label_city.gone()
        tv_delivery_city.gone()
    }

    /**
     * Outside Kyiv the regular/express block is hidden and the city picker is shown. The city is
     * then required by validate().
     */
    private fun setActiveOtherCity() {
        model.setValueKyivDelivery(false)
        clDeliveryTypeContainer.gone()
        tv_label_city.visible()
        tv_delivery_city.visible()
    }

    /**
     * TimeUtil gives the default delivery day text for Kyiv or other cities.
     * getDeliveryCourierModel later parses this same text back with TimeUtil.getDateFromString.
     */
    private fun updateDateDelivery() {
        tv_delivery_courier_date.text = TimeUtil.getDeliveryCourierDayString(rb_kyiv.isChecked)
    }

    /**
     * The picker opens on today. Its range runs from TimeUtil's earliest courier day to six months
     * ahead. The chosen date is formatted with TimeUtil.getFormattedDate, so it must stay
     * parseable by getDateFromString.
     */
    private fun showDatePickerDialog() {
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DATE)

        // The lambda's year parameter shadows the outer one. monthOfYear is zero-based like
        // Calendar.MONTH, so it goes straight into set().
        val datePickerDialog: DatePickerDialog =
            DatePickerDialog.newInstance({ view, year, monthOfYear, dayOfMonth ->
                tv_delivery_courier_date.text = TimeUtil.getFormattedDate(
                    Calendar.getInstance()
                        .apply { set(year, monthOfYear, dayOfMonth) }
                        .time
                )
            }, year, month, day)
        datePickerDialog.minDate = TimeUtil.getCourierDeliveryCalendar(model.kyivDelivery)
        val cal6Month = Calendar.getInstance()
        cal6Month.add(Calendar.MONTH, 6)

        datePickerDialog.maxDate = cal6Month

        // Kyiv courier delivery is not available on Sundays
        if (rb_kyiv.isChecked) {
            // Clones are used because advancing the loop on the dialog's own minDate would move
            // the picker's lower bound.
            val from = datePickerDialog.minDate.clone() as Calendar
            val to = datePickerDialog.maxDate.clone() as Calendar
            val disabledDays: MutableList<Calendar> = ArrayList()
            // Walks one day at a time and collects each Sunday. A six-month range gives about 26
            // disabled days.
            while (from.before(to)) {
                if (from[Calendar.DAY_OF_WEEK] == Calendar.SUNDAY) {
                    disabledDays.add(from.clone() as Calendar)
                }
                from.add(Calendar.DATE, 1)
            }
            val disabledDaysArray = disabledDays.toTypedArray()
            datePickerDialog.disabledDays = disabledDaysArray
        }
        // Shown through the fragment manager this fragment belongs to, and only while one is
        // available.
        fragmentManager?.let { datePickerDialog.show(it, "DatePickerDialog") }
    }

    private fun observeModel() {
        model.selectedDeliveryRegion.observe(
            viewLifecycleOwner,
            { region ->
                val showCityDialog = region.second
                if (showCityDialog) {
                    // validate() without showError still saves the contact and resets valid fields
                    // to the normal style. It marks no errors.
                    deliveryValidation.isValid(validate())

                    // The city dialog is not opened while model.loadLocalUserContact is true, even
                    // when second asks for it.
                    if (!model.loadLocalUserContact) {
                        val deliveryCourierCityDialogFragment = DeliveryCityCourierDialogFragment()
                        deliveryCourierCityDialogFragment.show(
                            childFragmentManager,
                            "DeliveryCityCourierDialogFragment"
                        )
                    }
                }
            }
        )

        model.selectedDeliveryCity.observe(
            viewLifecycleOwner,
            {
                deliveryValidation.isValid(validate())

                // Paris restyles the view so a filled city loses any error style.
                tv_delivery_city.text = it.name
                tv_delivery_city.style(R.style.DeliveryInput)
            }
        )

        model.selectedDeliveryStreet.observe(
            viewLifecycleOwner,
            {
                // A null street clears the field and gives it the title style again, so it reads
                // as an empty prompt.
                if (it != null) {
                    tv_delivery_courier_street.text = it.name
                    tv_delivery_courier_street.style(R.style.DeliveryInput)
                } else {
                    tv_delivery_courier_street.text = ""
                    tv_delivery_courier_street.style(R.style.DeliveryTitle)
                }
            }
        )

        model.contact.observe(
            viewLifecycleOwner,
            { contact ->
                if (contact.activeKyivCity == true) {
                    rb_kyiv.isChecked = true
                    rb_other_city.isChecked = false
                    setActiveKyivCity()
                } else if (contact.activeKyivCity == false) {
                    rb_kyiv.isChecked = false
                    rb_other_city.isChecked = true
                    setActiveOtherCity()
                }

                et_delivery_courier_name.setText(contact.name)
                et_delivery_courier_surname.setText(contact.lastName)
                // the stored phone starts with the "+380" prefix, the masked field holds the rest
                et_delivery_courier_phone.setText(if (contact.phone.isNullOrEmpty()) "" else contact.phone?.substring(4))
                tv_delivery_courier_street.text = contact.streetName
                et_delivery_courier_building.setText(contact.houseNumber)
                et_delivery_courier_apartment.setText(contact.apartNumber)

                // Moves the cursor to the end of the restored name before focusing it.
                et_delivery_courier_name.setSelection(et_delivery_courier_name.text.length)
                et_delivery_courier_name.requestFocus()
            }
        )

        model.deliveryParams.observe(
            viewLifecycleOwner,
            { deliveryParams ->
                this.deliveryParams = deliveryParams
                updatePrice()
            }
        )

        // Registers an observer on total that does nothing with the emitted values.
        model.total.observe(
            viewLifecycleOwner,
            {}
        )
    }

    /**
     * Example: with orderTotal 1500 and freeShippingUpperLimit 1000, regular delivery shows the
     * free text. At orderTotal 900 it shows the formatted params price. Express always shows
     * deliveryExpressPrice, or 0 when that is null.
     */
    private fun updatePrice() {
        this.deliveryParams?.let {
            text_courier_delivery_cost.text = if (rbExpressDelivery.isChecked) {
                String.format(getString(R.string.text_kyiv_delivery_cost), StringUtil.formatPrice(it.deliveryExpressPrice ?: 0f))
            } else {
                if (this.orderTotal >= it.freeShippingUpperLimit) getString(R.string.text_free_delivery) else String.format(getString(R.string.text_kyiv_delivery_cost), StringUtil.formatPrice(it.price))
            }

            text_courier_delivery_cost.visible()

            // Unlike the label, the amount passed to calculateTotal depends only on the express
            // radio.
            val deliveryPrice = if (rbExpressDelivery.isChecked) {
                it.deliveryExpressPrice ?: 0f
            } else {
                it.price
            }

            // The prepayment comes from the parent fragment's DeliveryFragmentArgs, so the parent
            // must be a destination that carries those navigation arguments.
            model.calculateTotal(deliveryPrice, requireParentFragment().navArgs<DeliveryFragmentArgs>().value.prepayment)
        }
    }

    /**
     * Before the first validation, the contact with id 1 from the shared store is restored, and
     * region, city and street are reselected from it. If there is none, the model loads the user
     * contact itself.
     */
    override fun onResume() {
        when {
            !validation -> {
                val contacts = contactsModel.getContact(1)
                if (contacts != null) {
                    model.contact.postValue(contacts)
                    model.selectRegion(contacts)
                    model.selectCity(contacts)
                    model.selectStreet(contacts)
                } else {
                    model.getUserContact()
                }
            }
        }

        super.onResume()
    }

    /**
     * Returns true only when every required field is filled. It also sets the validation flag,
     * saves the current form as contact 1, and resets valid fields to the normal style. With
     * showError, invalid fields get the error style and the topmost one is focused.
     */
    fun validate(showError: Boolean = false): Boolean {
        validation = true

        val errorItems = mutableListOf<Int>()
        var validate = true

        // Saving happens before the checks, so partial or invalid input is kept in the shared
        // contact store too.
        if (rb_kyiv.isChecked) {
            fillContactsKyiv()
        } else {
            fillContacts()
        }

        // A city is required only outside Kyiv. For Kyiv the city comes from the street.
        if (!rb_kyiv.isChecked) {
            if (model.selectedDeliveryCity.value == null) {
                validate = false

                if (showError) {
                    with(tv_delivery_city) {
                        style(R.style.DeliveryInputError)
                        errorItems.add(0)
                    }
                }
            } else {
                with(tv_delivery_city) {
                    style(R.style.DeliveryInput)
                }
            }
        }

        if (et_delivery_courier_name.text.toString().isEmpty()) {
            validate = false

            if (showError) {
                with(et_delivery_courier_name) {
                    style(R.style.DeliveryInputError)
                    errorItems.add(1)
                }
            }
        } else {
            with(et_delivery_courier_name) {
                style(R.style.DeliveryInput)
            }
        }

        if (et_delivery_courier_surname.text.toString().isEmpty()) {
            validate = false

            if (showError) {
                with(et_delivery_courier_surname) {
                    style(R.style.DeliveryInputError)
                    errorItems.add(2)
                }
            }
        } else {
            with(et_delivery_courier_surname) {
                style(R.style.DeliveryInput)
            }
        }

        // The masked field holds only the digits after the country code, so +380 is prepended
        // before the phone check.
        if (!StringUtil.isPhoneNumber(("+380${et_delivery_courier_phone.rawText}"))) {
            validate = false

            if (showError) {
                with(et_delivery_courier_phone) {
                    style(R.style.DeliveryInputError)
                    errorItems.add(3)
                }
            }
        } else {
            with(et_delivery_courier_phone) {
                style(R.style.DeliveryInput)
            }
        }

        // A street is required in both modes, which getDeliveryCourierModelKyiv relies on when it
        // uses !!.
        if (model.selectedDeliveryStreet.value == null) {
            validate = false

            if (showError) {
                with(tv_delivery_courier_street) {
                    with(tv_delivery_courier_street) {
                        style(R.style.DeliveryInputError)
                        errorItems.add(4)
                    }
                }
            }
        } else {
            with(tv_delivery_courier_street) {
                style(R.style.DeliveryInput)
            }
        }

        if (et_delivery_courier_building.text.toString().isEmpty()) {
            validate = false

            if (showError) {
                with(et_delivery_courier_building) {
                    style(R.style.DeliveryInputError)
                    errorItems.add(5)
                }
            }
        } else {
            with(et_delivery_courier_building) {
                style(R.style.DeliveryInput)
            }
        }

        // Apartment "0" passes this check, and the contact and order builders later turn it into
        // an empty string.
        if (et_delivery_courier_apartment.text.toString().isEmpty()) {
            validate = false

            if (showError) {
                with(et_delivery_courier_apartment) {
                    style(R.style.DeliveryInputError)
                    errorItems.add(6)
                }
            }
        } else {
            with(et_delivery_courier_apartment) {
                style(R.style.DeliveryInput)
            }
        }

        // focus the topmost invalid field
        when (errorItems.minOrNull()) {
            // With errorItems [3, 5], the minimum 3 focuses the phone field. Without showError the
            // list stays empty, minOrNull gives null, and no branch runs.
            0 -> focusOnView(tv_delivery_city)
            1 -> focusOnView(et_delivery_courier_name)
            2 -> focusOnView(et_delivery_courier_surname)
            3 -> focusOnView(et_delivery_courier_phone)
            4 -> focusOnView(tv_delivery_courier_street)
            5 -> focusOnView(et_delivery_courier_building)
            6 -> focusOnView(et_delivery_courier_apartment)
        }

        return validate
    }

    /**
     * Kyiv contacts carry no region or city names. The city UUID comes from the selected street,
     * and all street fields are null when no street is chosen.
     */
    private fun fillContactsKyiv() {
        val street = model.selectedDeliveryStreet.value

        var contactModel = UserContactEntity(
            id = 1,
            name = et_delivery_courier_name.text.toString(),
            lastName = et_delivery_courier_surname.text.toString(),
            phone = "+380${et_delivery_courier_phone.rawText}",
            cityUUID = street?.city,
            streetType = street?.type,
            streetName = street?.name,
            streetUUID = street?.uuid,
            houseNumber = et_delivery_courier_building.text.toString(),
            apartNumber = et_delivery_courier_apartment.text.toString(),
            expressDelivery = rbExpressDelivery.isChecked,
            activeKyivCity = rb_kyiv.isChecked
        )

        // Stored as id 1, the same id onResume reads back.
        contactsModel.addContact(contactModel)
    }

    /**
     * The other-city contact also stores region name and UUID, city name and UUID, and the city's
     * region. A value of "0" in the apartment field is saved as empty.
     */
    private fun fillContacts() {
        val contactModel = UserContactEntity(
            id = 1,
            name = et_delivery_courier_name.text.toString(),
            lastName = et_delivery_courier_surname.text.toString(),
            phone = "+380${et_delivery_courier_phone.rawText}",
            regionName = model.selectedDeliveryRegion.value?.first?.name,
            cityName = model.selectedDeliveryCity.value?.name,
            cityUUID = model.selectedDeliveryCity.value?.uuid,
            streetType = model.selectedDeliveryStreet.value?.type,
            streetName = model.selectedDeliveryStreet.value?.name,
            streetUUID = model.selectedDeliveryStreet.value?.uuid,
            houseNumber = et_delivery_courier_building.text.toString(),
            apartNumber = if (et_delivery_courier_apartment.text.toString() == "0") "" else et_delivery_courier_apartment.text.toString(),
            expressDelivery = rbExpressDelivery.isChecked,
            activeKyivCity = rb_kyiv.isChecked,
            regionUUID = model.selectedDeliveryRegion.value?.first?.uuid,
            cityRegionUUID = model.selectedDeliveryCity.value?.region
        )

        contactsModel.addContact(contactModel)
    }

    /**
     * The city radio decides which builder runs and therefore the delivery type in the order.
     */
    fun getDeliveryCourierModel() =
        if (rb_kyiv.isChecked) {
            getDeliveryCourierModelKyiv()
        } else {
            getDeliveryCourierModelCity()
        }

    /**
     * Requires a selected street, a checked time radio and loaded deliveryParams, since each is
     * dereferenced with !!.
     */
    private fun getDeliveryCourierModelKyiv(): DeliveryCourierModel {
        val name = et_delivery_courier_name.text.toString()
        val secondName = et_delivery_courier_surname.text.toString()
        val phone = "+380${et_delivery_courier_phone.rawText}"
        val street = model.selectedDeliveryStreet.value!!
        val streetId = street.uuid
        val building = et_delivery_courier_building.text.toString()
        val apartment = if (et_delivery_courier_apartment.text.toString() == "0") "" else et_delivery_courier_apartment.text.toString()
        val comment = et_delivery_courier_comment.text.toString()
        // The date is parsed back from the displayed text, whether it came from TimeUtil's default
        // or from the picker.
        val date = TimeUtil.getDateFromString(tv_delivery_courier_date.text.toString())
        val time = view?.findViewById<RadioButton>(rg_delivery_courier_time.checkedRadioButtonId)!!.text.toString()

        // Both city and cityId come from street.city. cityRegionUUID is a fixed constant, not a
        // value read from the form.
        return DeliveryCourierModel(
            name,
            secondName,
            phone,
            streetId,
            building,
            apartment,
            comment,
            date,
            time,
            deliveryParams!!,
            city = street.city,
            streetType = street.type,
            streetName = street.name,
            expressDelivery = rbExpressDelivery.isChecked,
            cityId = street.city,
            streetId = street.uuid,
            cityRegionUUID = "71508131-9b87-11de-822f-000c2965ae0e",
            deliveryType = OrderRequest.DeliveryType.KYIV_DELIVERY
        )
    }

    /**
     * Street and city may be null here, and their fields are passed as null. deliveryParams must
     * still be loaded.
     */
    private fun getDeliveryCourierModelCity(): DeliveryCourierModel {
        val name = et_delivery_courier_name.text.toString()
        val secondName = et_delivery_courier_surname.text.toString()
        val phone = "+380${et_delivery_courier_phone.rawText}"
        val building = et_delivery_courier_building.text.toString()
        val apartment = if (et_delivery_courier_apartment.text.toString() == "0") "" else et_delivery_courier_apartment.text.toString()
        val comment = et_delivery_courier_comment.text.toString()
        val date = TimeUtil.getDateFromString(tv_delivery_courier_date.text.toString())
        // The time comes from the checked time radio's label, read through the view.
        val time = view?.findViewById<RadioButton>(rg_delivery_courier_time.checkedRadioButtonId)?.text.toString()
        val street: DeliveryStreetResponseItem? = model.selectedDeliveryStreet.value
        val city: DeliveryCityResponseItem? = model.selectedDeliveryCity.value

        return DeliveryCourierModel(
            name,
            secondName,
            phone,
            streetType = street?.type,
            streetName = street?.name,
            expressDelivery = rbExpressDelivery.isChecked,
            deliveryParams = deliveryParams!!,
            cityId = city?.uuid,
            streetId = street?.uuid,
            building = building,
            apartment = apartment,
            date = date,
            cityName = city?.name,
            cityRegionUUID = city?.region,
            deliveryType = OrderRequest.DeliveryType.UKRAINE_DELIVERY,
            time = time,
            comment = comment
        )
    }

    /**
     * Only requests focus; it scrolls only if the view system does so on focus.
     */
    private fun focusOnView(view: View) {
        view.requestFocus()
    }
}
