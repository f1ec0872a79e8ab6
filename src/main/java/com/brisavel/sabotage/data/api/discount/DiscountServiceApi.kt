/*
 * Retrofit service: each method posts its request object as the body and returns a Single that
 * emits the parsed response once, or an error.
 */
package com.brisavel.sabotage.data.api.discount

import com.brisavel.sabotage.data.api.discount.request.CalculateB2CDiscountRequest
import com.brisavel.sabotage.data.api.discount.request.CalculateDiscountRequest
import com.brisavel.sabotage.data.api.discount.response.CalculateB2CDiscountResponse
import com.brisavel.sabotage.data.api.discount.response.CalculateDiscountResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The retail discount service: the price of a cart with the discounts that apply to it.
 */
interface DiscountServiceApi {

    /**
     * No leading slash, so Retrofit resolves the path against the base URL's own path.
     */
    @POST("nw/hs/calculateDiscounts")
    fun calculateDiscounts(@Body body: CalculateDiscountRequest): Single<CalculateDiscountResponse>

    @POST("nw/hs/calculateB2CDiscounts")
    fun calculateB2CDiscounts(@Body body: CalculateB2CDiscountRequest): Single<CalculateB2CDiscountResponse>
}
