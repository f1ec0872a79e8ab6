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
        // Only one contact per delivery form (id 1 courier, 2 pickup, 3 Nova Poshta) is kept; adding
        // another for the same form replaces it.
        contacts[contact.id] = contact
    }

    fun getContact(deliveryType: Int) = contacts[deliveryType]
}
