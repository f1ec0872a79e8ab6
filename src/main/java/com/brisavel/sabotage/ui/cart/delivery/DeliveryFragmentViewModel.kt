/*
 * Passes the delivery tab index that DeliveryFragment reports on to the repository's page subject,
 * emitting each index through onNext.
 */
package com.brisavel.sabotage.ui.cart.delivery

import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.ui.base.BaseViewModel

class DeliveryFragmentViewModel(private val deliveryRepository: DeliveryRepository) :
    BaseViewModel() {

    fun changePage(page: Int) {
        deliveryRepository.getPageSubject().onNext(page)
    }

}
