/*
 * Declares a Retrofit service whose two calls POST a request body to the same relative path and
 * emit one parsed GPayResponse through an RxJava Single.
 */
package com.brisavel.sabotage.data.api.velvetec

import com.brisavel.sabotage.data.api.velvetec.request.Confirm3DSRequest
import com.brisavel.sabotage.data.api.velvetec.request.GPayRequest
import com.brisavel.sabotage.data.api.velvetec.response.GPayResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface VelvetecApi {

    /**
     * Both calls share this path, so only the body's contents differ between them.
     */
    @POST("gateway")
    fun sendToken(@Body body: GPayRequest): Single<GPayResponse>

    @POST("gateway")
    fun confirm3DS(@Body body: Confirm3DSRequest): Single<GPayResponse>

}
