package com.brisavel.sabotage.ui.checkout

import androidx.lifecycle.MutableLiveData

import com.brisavel.sabotage.data.entity.user.UserContactEntity
import com.brisavel.sabotage.ui.base.BaseViewModel

class CheckoutContactsViewModel : BaseViewModel() {

    var contacts: HashMap<Int, UserContactEntity> = HashMap()

    val expressLiveData: MutableLiveData<Boolean> = MutableLiveData()

    fun setExpress(express: Boolean) {
        // postValue lets this be called off the main thread; only the last value posted before
        // delivery is observed.
        expressLiveData.postValue(express)
    }

    fun addContact(contact: UserContactEntity) {
        // Only one contact per delivery type is kept; adding another of the same type replaces it.
        // A null deliveryType throws here.
        contacts[contact.deliveryType!!] = contact
    }

    fun getContact(deliveryType: Int) = contacts[deliveryType]
}
