/*
 * Collects pick-up delivery details (name, surname, phone, date, pick-up point and time) and
 * reports whether they are complete. Pick-up points arrive through the view model's pickUps
 * LiveData and become radio buttons whose ids are the point ids. A contact prefills the fields:
 * either the one cached under key 2 in the shared CheckoutContactsViewModel, or one requested from
 * the view model. Every text edit runs validate(), which first writes the current entries back to
 * that shared model under key 2 and then passes the result to the DeliveryValidation callback.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.pickup

import android.annotation.SuppressLint
import android.app.DatePickerDialog
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.RadioButton
import com.airbnb.paris.extensions.style
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.PickUpResponseItem
import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.model.delivery.DeliveryPickupModel
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.ui.checkout.CheckoutContactsViewModel
import com.brisavel.sabotage.ui.checkout.DeliveryValidation
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.TimeUtil
import java.util.Calendar
import kotlinx.android.synthetic.main.fragment_delivery_pick_up.*
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.koin.androidx.viewmodel.ext.android.viewModel

class DeliveryPickUpFragment(private val deliveryValidation: DeliveryValidation) : BaseFragment() {

    private val model: DeliveryPickUpViewModel by viewModel()

    /**
     * Resolved from the grandparent fragment, so this state is shared with the other fragments of
     * the checkout screen. The fragment must be nested two levels deep, or requireParentFragment
     * throws IllegalStateException.
     */
    private val contactsModel by lazy {
        requireParentFragment().requireParentFragment()
            .getViewModel<CheckoutContactsViewModel>()
    }

    /**
     * Set to true by the first validate() call and never reset here. After that, onResume no
     * longer reloads the contact over what the user typed.
     */
    private var validation: Boolean = false

    override fun getLayout(): Int = R.layout.fragment_delivery_pick_up

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The text is later parsed back by TimeUtil.getDateFromString in getDeliveryPickUpModel,
        // so this initial string and the picker's output must both be in a format that parser
        // accepts.
        tv_delivery_pick_up_date.text = TimeUtil.deliveryDayString
        tv_delivery_pick_up_date_chose.setOnClickListener {
            showDatePickerDialog()
        }

        // setText from the contact observer also fires these watchers. So prefilling alone runs
        // validate(), sets validation to true and saves the contact.
        et_delivery_pick_up_name.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                deliveryValidation.isValid(validate())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // NOTE: Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // NOTE: Nothing
            }

        })
        et_delivery_pick_up_surname.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                deliveryValidation.isValid(validate())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // NOTE: Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // NOTE: Nothing
            }

        })
        et_delivery_pick_up_phone.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                deliveryValidation.isValid(validate())
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
                // NOTE: Nothing
            }

            override fun onTextChanged(
                s: CharSequence?,
                start: Int,
                before: Int,
                count: Int
            ) {
                // NOTE: Nothing
            }

        })

        observeModel()
    }

    private fun observeModel() {
        model.pickUps.observe(viewLifecycleOwner) { pickUps ->
            pickUps.forEach {
                addPickUp(it)
            }
            // The first point is checked by default. If the contact observer fires after this with
            // a saved officeAddressId, that button replaces the default.
            if (pickUps.isNotEmpty()) {
                (rg_delivery_pick_up_address.getChildAt(0) as? RadioButton)?.isChecked =
                    true
            }
        }
        model.contact.observe(viewLifecycleOwner) { contact ->
            et_delivery_pick_up_name.setText(contact.name)
            et_delivery_pick_up_surname.setText(contact.lastName)
            et_delivery_pick_up_phone.setText(
                if (!contact.phone.isNullOrEmpty()) {
                    // Drops the first four characters, for example "+380501234567" becomes
                    // "501234567". This matches the "+380" prefix that is re-added wherever the
                    // phone is read back. A non-empty phone shorter than four characters makes
                    // substring throw.
                    contact.phone.substring(
                        4,
                        contact.phone.lastIndex + 1
                    )
                } else ""
            )
            // A stored -1 (what checkedRadioButtonId returns when nothing is checked) is skipped
            // by the non-negative check.
            contact.officeAddressId?.let { id ->
                if (id >= 0) {
                    // The saved value is the checked button's id (the pick-up point id), not a position.
                    rg_delivery_pick_up_address.findViewById<RadioButton>(id)?.isChecked = true
                }
            }
        }
    }

    override fun onResume() {
        // The cached contact is preferred. postValue delivers it to the observer on the main
        // thread later, not before super.onResume returns.
        if(!validation) {
            contactsModel.getContact(2)?.let {
                model.contact.postValue(it)
            } ?: run {
                model.getUserContact()
            }
        }
        super.onResume()
    }

    private fun showDatePickerDialog() {
        val calendar = Calendar.getInstance()
        val year = calendar.get(Calendar.YEAR)
        val month = calendar.get(Calendar.MONTH)
        val day = calendar.get(Calendar.DAY_OF_MONTH)

        context?.let {
            // DatePicker months are zero-based, hence m + 1. For example, d = 5 and m = 2 give
            // "5.3." followed by the year, with no zero padding.
            val datePickerDialog = DatePickerDialog(it, { _, y, m, d ->
                // NOTE: Accept selected day
                tv_delivery_pick_up_date.text = "$d.${m + 1}.$y"
            }, year, month, day)

            // Days before TimeUtil.getDeliveryDay() cannot be picked.
            datePickerDialog.datePicker.minDate = TimeUtil.getDeliveryDay().time
            datePickerDialog.show()
        }
    }

    @SuppressLint("RestrictedApi")
    private fun addPickUp(pickUp: PickUpResponseItem) {
        // The four-argument constructor applies PickUpRadioButton as the default style resource,
        // with no style attribute.
        val radioButton = RadioButton(
            context,
            null,
            0,
            R.style.PickUpRadioButton
        )
        // Using the point id as the view id lets checkedRadioButtonId return the pick-up point id
        // directly for fillContacts and getDeliveryPickUpModel.
        radioButton.id = pickUp.id
        radioButton.text = pickUp.description

        rg_delivery_pick_up_address.addView(radioButton)
    }

    /**
     * Watchers call this with showError false. Empty fields then only make the result false, while
     * filled fields are still restyled as normal, so earlier error styles clear as the user types.
     * Error styles and focus apply only when showError is true.
     */
    fun validate(showError: Boolean = false): Boolean {
        validation = true
        // Runs before any checks, so even incomplete entries are saved to the shared contacts
        // model.
        fillContacts()

        var valid = true

        // Holds indices 0, 1 and 2 in form order. minOrNull then picks the topmost failing field:
        // surname and phone both invalid gives [1, 2], and the surname gets focus.
        val errorViews = arrayListOf<Int>()

        if (et_delivery_pick_up_name.text.toString().isEmpty()) {
            if (showError) {
                et_delivery_pick_up_name.style(R.style.DeliveryInputError)
                errorViews.add(0)
            }
            valid = false
        } else {
            et_delivery_pick_up_name.style(R.style.DeliveryInput)
        }
        if (et_delivery_pick_up_surname.text.toString().isEmpty()) {
            if (showError) {
                et_delivery_pick_up_surname.style(R.style.DeliveryInputError)

                errorViews.add(1)
            }
            valid = false
        } else {
            et_delivery_pick_up_surname.style(R.style.DeliveryInput)
        }
        // Validated with the same "+380" prefix that fillContacts and getDeliveryPickUpModel
        // store.
        val phone = "+380${et_delivery_pick_up_phone.rawText}"
        if (!StringUtil.isPhoneNumber(phone)) {
            if (showError) {
                et_delivery_pick_up_phone.style(R.style.DeliveryInputError)

                errorViews.add(2)
            }
            valid = false
        } else {
            et_delivery_pick_up_phone.style(R.style.DeliveryInput)
        }

        errorViews.minOrNull()?.let {
            when (it) {
                0 -> {
                    et_delivery_pick_up_name.focusOnView()
                }
                1 -> {
                    et_delivery_pick_up_surname.focusOnView()
                }
                2 -> {
                    et_delivery_pick_up_phone.focusOnView()
                }
                else -> {
                    // NOTE: Do nothing
                }
            }

        }

        return valid
    }

    private fun fillContacts() {
        // Key 2 is the same one onResume reads with getContact(2). officeAddressId is the checked
        // point id, or -1 when no point is checked.
        contactsModel.addContact(
            UserContactEntity(
                2,
                name = et_delivery_pick_up_name.text.toString(),
                lastName = et_delivery_pick_up_surname.text.toString(),
                phone = "+380${et_delivery_pick_up_phone.rawText}",
                officeAddressId = rg_delivery_pick_up_address.checkedRadioButtonId
            )
        )
    }

    /**
     * Reads the views directly without calling validate(). The !! on time throws
     * NullPointerException when no time button is checked or the view is gone. The address is -1
     * if no point is checked.
     */
    fun getDeliveryPickUpModel(): DeliveryPickupModel = DeliveryPickupModel(
        name = et_delivery_pick_up_name.text.toString(),
        surname = et_delivery_pick_up_surname.text.toString(),
        phone = "+380${et_delivery_pick_up_phone.rawText}",
        date = TimeUtil.getDateFromString(tv_delivery_pick_up_date.text.toString()),
        time = view?.findViewById<RadioButton?>(rg_delivery_pick_up_time.checkedRadioButtonId)?.text?.toString()!!,
        address = rg_delivery_pick_up_address.checkedRadioButtonId
    )

    /**
     * Only requests focus. It does not scroll or open the keyboard itself.
     */
    private fun View.focusOnView() {
        requestFocus()
    }
}
