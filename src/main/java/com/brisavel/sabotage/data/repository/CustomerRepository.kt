/*
 * Asks the customer service API about a customer's status for an order amount.
 */
package com.brisavel.sabotage.data.repository

import com.brisavel.sabotage.data.api.customer.CustomerServiceApi
import com.brisavel.sabotage.data.api.customer.CustomerServiceResponse

import io.reactivex.Single

class CustomerRepository(private val api: CustomerServiceApi) {

    fun checkCustomerStatus(uuid: String, orderAmount: Float, prepaid: Boolean): Single<CustomerServiceResponse> {
        // prepaid true is sent as 0, false as 1.
        return api.checkCustomerStatus(uuid, orderAmount, if (prepaid) 0 else 1)
    }
}
