/*
 * Request body for the settlement search; callers pass only the city name, while the model, method
 * and key fields are fixed.
 */
package com.brisavel.sabotage.data.api.np.request

data class CitiesRequest(
    val methodProperties: MethodProperties
) {
    data class MethodProperties(
        val CityName: String
    )
    val modelName: String = "Address"
    val calledMethod: String = "searchSettlements"
    val apiKey: String = "YOUR_NP_API_KEY"
}
