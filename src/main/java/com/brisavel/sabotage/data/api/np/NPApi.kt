/*
 * Retrofit interface whose two POST methods each send a request object as the body and return an
 * RxJava Single that emits one parsed response.
 */
package com.brisavel.sabotage.data.api.np

import com.brisavel.sabotage.data.api.np.request.CitiesRequest
import com.brisavel.sabotage.data.api.np.request.DeptRequest
import com.brisavel.sabotage.data.api.np.response.CitiesResponse
import com.brisavel.sabotage.data.api.np.response.DeptResponse

import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.POST

interface NPApi {

    /**
     * The path segments match the fixed modelName and calledMethod values in CitiesRequest.
     */
    @POST("Address/searchSettlements//")
    fun getCities(
        @Body request: CitiesRequest
    ): Single<CitiesResponse>

    @POST("AddressGeneral/getWarehouses")
    fun getDepts(
        @Body request: DeptRequest
    ): Single<DeptResponse>
}
