/*
 * Declares a Retrofit GET that asks whether a customer, given by UUID, may order a given amount on
 * given payment terms; the reply arrives as one RxJava Single.
 */
package com.brisavel.sabotage.data.api.customer

import android.util.Base64

import io.reactivex.Single

import kotlin.text.Charsets

import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Query

interface CustomerServiceApi {
    @GET("/nw/hs/isOrdersAllowed")
    fun checkCustomerStatus(
        @Query("UUID") uuid: String,
        @Query("orderAmount") orderAmount: Float,
        @Query("paymentTerms") paymentTerms: Int,
        @Header("Authorization") authHeader: String = "Basic " + Base64.encodeToString("<username>:<password>".toByteArray(Charsets.UTF_8), Base64.NO_WRAP)
    ): Single<CustomerServiceResponse>
}
