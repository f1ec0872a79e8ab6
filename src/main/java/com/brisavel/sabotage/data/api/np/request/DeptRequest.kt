/*
 * Request body for the warehouse lookup; callers pass only a city reference, while the model,
 * method and key fields are fixed.
 */
package com.brisavel.sabotage.data.api.np.request

data class DeptRequest(
    val methodProperties: MethodProperties
) {
    data class MethodProperties(
        val CityRef: String
    )
    val modelName: String = "AddressGeneral"
    val calledMethod: String = "getWarehouses"
    val apiKey: String = "YOUR_NP_API_KEY"
}
