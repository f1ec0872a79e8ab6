/*
 * Collects a recipient's name, surname and phone, plus a city and department chosen through child
 * dialogs, for one delivery option in checkout. The dialogs write their picks into
 * DeliveryNPViewModel LiveData, and this fragment observes it. Each pick and each text edit
 * re-runs validate(), which restyles the fields, copies the form into the contact with id 3 in a
 * CheckoutContactsViewModel shared with an ancestor fragment, and reports the result to
 * DeliveryValidation. onResume restores the form from that shared contact, or from the view
 * model's own user contact. getDeliveryNPModel then builds the final order data from the same
 * fields and selections.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import br.com.sapereaude.maskedEditText.MaskedEditText
import com.airbnb.paris.extensions.style
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParams
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.model.delivery.DeliveryNPModel
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.city.DeliveryCityDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.region.DeliveryRegionDialogFragment
import com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.dept.DeliveryDeptDialogFragment
import com.brisavel.sabotage.ui.checkout.CheckoutContactsViewModel
import com.brisavel.sabotage.ui.checkout.DeliveryValidation
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.extension.visible
import com.google.android.material.snackbar.Snackbar
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

/**
 * Takes its validation callback and order total through the constructor rather than arguments, so
 * both are set only when the caller creates the instance directly.
 */
class DeliveryNPFragment(
    private val deliveryValidation: DeliveryValidation,
    private val orderTotal: Float,
) : BaseFragment() {

    /**
     * Filled by the deliveryParams observer. It stays null until that LiveData emits, and
     * getDeliveryNPModel depends on it being set by then.
     */
    var deliveryParams: DeliveryParams? = null
    /**
     * Becomes true on the first validate() call and never resets. From then on, onResume stops
     * reloading contact data into the form.
     */
    private var validation = false;

    private val model: DeliveryNPViewModel by viewModel()
    /**
     * Resolved lazily from the grandparent fragment, so this fragment must sit exactly two levels
     * below the fragment that owns CheckoutContactsViewModel. All delivery forms under that
     * ancestor share the same instance.
     */
    private val contactsModel: CheckoutContactsViewModel by lazy {
        requireParentFragment().requireParentFragment()
            .getViewModel<CheckoutContactsViewModel>()
    }

    override fun getLayout(): Int = R.layout.fragment_delivery_np
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        //Задаем действие выбору города
        requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).setOnClickListener {

            // Clearing this flag lets the region observer open the city dialog after a region is
            // picked, so choosing a region by hand chains straight into choosing a city.
            model.loadLocalUserContact = false
            val deliveryRegionDialogFragment = DeliveryRegionDialogFragment()
            deliveryRegionDialogFragment.show(
                childFragmentManager,
                "DeliveryRegionDialogFragment"
            )
        }

        //Задаем действие выбору отделения
        requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).setOnClickListener {
            // A department list needs a city UUID, so the department dialog opens only after a
            // city has been selected.
            val uuid = model.selectedDeliveryCity.value?.uuid

            // If no city is selected, or its UUID is empty, a snackbar appears and no dialog
            // opens.
            if (uuid.isNullOrEmpty()) {
                showSnackbar(
                    requireView().findViewById<FrameLayout>(R.id.flDeliveryNpRoot),
                    getString(R.string.delivery_np_error_not_select_city),
                    Snackbar.LENGTH_SHORT
                )
                return@setOnClickListener
            }

            val deliveryDeptDialogFragment =
                DeliveryDeptDialogFragment.newInstance(uuid)
            deliveryDeptDialogFragment.show(
                childFragmentManager,
                "DeliveryRegionDialogFragment"
            )

        }

        // The three text watchers do their work only in afterTextChanged. Any edit, including
        // setText from the contact observer, re-validates without showing errors and reports the
        // result.
        requireView().findViewById<EditText>(R.id.et_delivery_np_name)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    // This call runs validate(), which also writes the current form into the
                    // shared contact, so that contact follows the user's typing.
                    deliveryValidation.isValid(validate())
                }
            })
        requireView().findViewById<EditText>(R.id.et_delivery_np_surname)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence?,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun afterTextChanged(editable: Editable?) {
                    deliveryValidation.isValid(validate())
                }
            })
        // The phone field is masked. Validation reads its rawText, the digits without the mask,
        // and adds the "+380" prefix.
        requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone)
            .addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun onTextChanged(
                    charSequence: CharSequence,
                    i: Int,
                    i1: Int,
                    i2: Int
                ) {

                }

                override fun afterTextChanged(editable: Editable) {
                    deliveryValidation.isValid(validate())
                }
            })
        observeModel()
    }

    private fun observeModel() {
        // The emitted value is a pair: first holds the region, and second decides whether the city
        // dialog should follow. The dialog opens only when second is true and loadLocalUserContact
        // is false.
        model.selectedDeliveryRegion.observe(
            viewLifecycleOwner,
        ) {
            deliveryValidation.isValid(validate())
            if (!model.loadLocalUserContact && it.second) {
                val deliveryCityDialogFragment = DeliveryCityDialogFragment()
                deliveryCityDialogFragment.show(
                    childFragmentManager,
                    "DeliveryCityDialogFragment"
                )
            }
        }
        // Both branches write the city name into the clickable city label and reset it to the
        // normal input style. That clears any error style left by an earlier validation.
        model.selectedDeliveryCity.observe(
            viewLifecycleOwner,
        ) {
            deliveryValidation.isValid(validate())
            if (model.isB2BProfile()) {
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).text = it?.name
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).style(R.style.DeliveryInput)
            } else {
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).text = it?.name
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).style(R.style.DeliveryInput)
            }
        }
        model.selectedDeliveryStreet.observe(
            viewLifecycleOwner,
        ) {
            deliveryValidation.isValid(validate())
        }

        // The department label shows the description of the selected department. Validation later
        // checks that text to decide whether a department is chosen.
        model.selectedNPDept.observe(
            viewLifecycleOwner,
        ) {
            deliveryValidation.isValid(validate())
            requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).text = it?.description
            requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).style(R.style.DeliveryInput)
        }

        // Fills the form from a stored contact. Each setText fires the watchers above, so loading
        // a contact also triggers validation.
        model.contact.observe(
            viewLifecycleOwner,
        ) { entity ->
            requireView().findViewById<EditText>(R.id.et_delivery_np_name).setText(entity.name)
            requireView().findViewById<EditText>(R.id.et_delivery_np_surname).setText(
                entity.lastName
            )
            requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).setText(
                entity.phone?.let {
                    if (it.isNullOrEmpty()) {
                        ""
                    } else {
                        // Drops the first four characters, the length of the "+380" prefix added
                        // when the phone is saved, before putting the rest into the masked field.
                        // For example, "+380501234567" becomes "501234567".
                        it.substring(4, entity.phone.lastIndex + 1)
                    }
                } ?: ""
            )
            requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).setText(entity.npDept)
        }

        model.deliveryParams.observe(viewLifecycleOwner, { params ->
            this@DeliveryNPFragment.deliveryParams = params

            // Delivery is free once the order total reaches the limit. With a limit of 1000, a
            // total of 1000 or 1500 shows the free-delivery text, while 999.99 shows the formatted
            // price.
            val price = if (orderTotal >= params.freeShippingUpperLimit) {
                getString(R.string.text_free_delivery)
            } else {
                String.format(getString(R.string.text_delivery_price_np), StringUtil.formatPrice(params.price) )
            }


            requireView().findViewById<TextView>(R.id.text_delivery_price_np).text = price
            requireView().findViewById<TextView>(R.id.text_delivery_price_np).visible()
        })
    }

    /**
     * Runs before super.onResume and only until the first validation. It prefers the contact with
     * id 3 in the shared view model, which earlier validations of this form wrote, and otherwise
     * asks the view model for the user's contact.
     */
    override fun onResume() {
        if (!validation) {
            val contacts = contactsModel.getContact(3)

            if (contacts != null) {
                model.loadContact(contacts)
            } else {
                model.getUserContact()
            }
        }
        super.onResume()
    }

    /**
     * Public entry point for the watchers, the observers and outside callers. Pass showError =
     * true to highlight invalid fields and move focus to the first one.
     */
    fun validate(showError: Boolean = false): Boolean {
        validation = true
        return validateFieldsDept(showError)
    }

    /**
     * Checks five fields in form order: name, surname, phone, city and department. A field that
     * passes always gets the normal style back. A field that fails gets the error style, and its
     * index in the errors list, only when showError is true. Otherwise it keeps whatever style it
     * had.
     */
    private fun validateFieldsDept(showError: Boolean = false): Boolean {
        var isValid = true
        val errors = mutableListOf<Int>()
        // Saves the form into the shared contact before any check, so partly filled or invalid
        // input is stored as well.
        fillContactsDept()
        if (requireView().findViewById<EditText>(R.id.et_delivery_np_name).text.toString().isEmpty()) {
            isValid = false
            if (showError) {
                requireView().findViewById<EditText>(R.id.et_delivery_np_name).style(R.style.DeliveryInputError)
                errors.add(0)
            }
        } else {
            requireView().findViewById<EditText>(R.id.et_delivery_np_name).style(R.style.DeliveryInput)
        }
        if (requireView().findViewById<EditText>(R.id.et_delivery_np_surname).text.toString().isEmpty()) {
            isValid = false
            if (showError) {
                requireView().findViewById<EditText>(R.id.et_delivery_np_surname).style(R.style.DeliveryInputError)
                errors.add(1)
            }
        } else {
            requireView().findViewById<EditText>(R.id.et_delivery_np_surname).style(R.style.DeliveryInput)
        }
        // The phone is judged with the same "+380" prefix that gets stored, so the check and the
        // saved value always match.
        if (!StringUtil.isPhoneNumber("+380" + requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).rawText)) {
            isValid = false
            if (showError) {
                requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).style(R.style.DeliveryInputError)
                errors.add(2)
            }
        } else {
            requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).style(R.style.DeliveryInput)
        }

        if (requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).text.toString().isEmpty()) {
            isValid = false
            if (showError) {
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).style(R.style.DeliveryInputError)
                errors.add(3)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).style(R.style.DeliveryInput)
        }
        if (requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).text.toString().isEmpty()) {
            isValid = false
            if (showError) {
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).style(R.style.DeliveryInputError)
                errors.add(4)
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).style(R.style.DeliveryInput)
        }

        // The lowest recorded index is the field nearest the top of the form. For example, if the
        // surname and city are empty, the errors list is [1, 3] and the surname gets focus. When
        // showError is false the list stays empty, minOrNull returns null, and focus does not
        // move.
        when (errors.minOrNull()) {
            0 -> {
                requireView().findViewById<EditText>(R.id.et_delivery_np_name).run {
                    focusOnView(this)
                }
            }

            1 -> {
                requireView().findViewById<EditText>(R.id.et_delivery_np_surname).run {
                    focusOnView(this)
                }
            }

            2 -> {
                requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).run {
                    focusOnView(this)
                }
            }

            3 -> {
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept_city).run {
                    focusOnView(this)
                }
            }

            4 -> {
                requireView().findViewById<TextView>(R.id.tv_delivery_np_dept).run {
                    focusOnView(this)
                }
            }
        }

        return isValid
    }

    /**
     * Builds the contact snapshot with the fixed id 3 and type 2. addContact stores it in the
     * shared view model, and onResume later reads it back with getContact(3). City and department
     * values come from the view model's selections, not from the label texts.
     */
    private fun fillContactsDept() {
        val name = requireView().findViewById<EditText>(R.id.et_delivery_np_name).text.toString()
        val lastName = requireView().findViewById<EditText>(R.id.et_delivery_np_surname).text.toString()
        val phone = "+380" + requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).rawText

        val deliveryRegion = model.selectedDeliveryRegion.value?.first?.name
        val deliveryRegionUUID = model.selectedDeliveryRegion.value?.first?.uuid
        val deliveryCity = model.selectedDeliveryCity.value?.name
        // The city's region field is stored as cityRegionUUID. The region chosen in the region
        // dialog is stored separately, as regionName and regionUUID.
        val deliveryArea = model.selectedDeliveryCity.value?.region
        val deliveryCityUUID = model.selectedDeliveryCity.value?.uuid
        val settlementDept = model.selectedNPDept.value?.description
        val npDeptId = model.selectedNPDept.value?.siteKey

        val localUserContactEntity = UserContactEntity(
            id = 3,
            npDeliveryType = 2,
            name = name,
            lastName = lastName,
            phone = phone,
            cityName = deliveryCity,
            cityUUID = deliveryCityUUID,
            cityRegionUUID = deliveryArea,
            npDept = settlementDept,
            regionName = deliveryRegion,
            regionUUID = deliveryRegionUUID,
            npSiteKey = npDeptId
        )
        contactsModel.addContact(localUserContactEntity)
    }

    /**
     * Reads the same form fields and selections as fillContactsDept, and adds the comment and the
     * street selection. It does not validate anything itself, so callers should run validate(true)
     * first.
     */
    fun getDeliveryNPModel(): DeliveryNPModel {
        val name = requireView().findViewById<EditText>(R.id.et_delivery_np_name).text.toString()
        val lastName = requireView().findViewById<EditText>(R.id.et_delivery_np_surname).text.toString()
        val phone = "+380" + requireView().findViewById<MaskedEditText>(R.id.et_delivery_np_phone).rawText
        // This form has no building or apartment input, so both are sent as empty strings.
        val address = ""
        val apartment = ""
        val comment = requireView().findViewById<EditText>(R.id.et_delivery_np_comment).text.toString()
        val deliveryRegionUUID = model.selectedDeliveryRegion.value?.first?.uuid
        val deliveryCityUUID = model.selectedDeliveryCity.value?.uuid
        val deliveryStreetUUID = model.selectedDeliveryStreet.value?.uuid
        val deliveryCity = model.selectedDeliveryCity.value?.name
        val deliveryRegion = model.selectedDeliveryRegion.value?.first?.name
        val deliveryArea = model.selectedDeliveryCity.value?.region

        val deliveryStreetShortName = model.selectedDeliveryStreet.value?.type
        val deliveryStreetName = model.selectedDeliveryStreet.value?.name

        val deliveryDeptNP = model.selectedNPDept.value?.description
        val deliveryDeptNPId = model.selectedNPDept.value?.siteKey

        return DeliveryNPModel(
            name = name,
            surname = lastName,
            phone = phone,
            building = address,
            apartment = apartment,
            comment = comment,
            regionId = deliveryRegionUUID,
            cityId = deliveryCityUUID,
            streetId = deliveryStreetUUID,
            cityName = deliveryCity,
            cityRegionUUID = deliveryArea,
            regionName = deliveryRegion,
            streetType = deliveryStreetShortName,
            streetName = deliveryStreetName,
            deptName = deliveryDeptNP,
            siteKey = deliveryDeptNPId,
            deliveryParams = deliveryParams!!,
        )
    }

    /**
     * Requests focus only. It does not scroll the view or open the keyboard.
     */
    private fun focusOnView(view: View) {
        view.requestFocus()
    }
}
