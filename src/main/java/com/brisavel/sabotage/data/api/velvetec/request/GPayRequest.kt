/*
 * Models the body that sends a Google Pay token, with bill, login, order and 3-D Secure return
 * values nested under params.data beside the id and method fields.
 */
package com.brisavel.sabotage.data.api.velvetec.request

data class GPayRequest(
    val id : String,
    val method: String,
    val params : Params
) {
    data class Params(
        val data : Data
    )
    /**
     * billAmount is a String, so these classes apply no numeric formatting or rounding to it.
     */
    data class Data(
        val billAmount : String,
        val billCurrency : String,
        val gPayToken : GpayToken,
        val login : String,
        val password : String,
        val payeeId : String,
        val shopOrderNumber : String,
        val attribute1 : String,
        val threeDs : ThreeDS
    )

    data class ThreeDS(
        val termUrl : String,
        val appUrl : String
    )

    /**
     * Mirrors the Google Pay payment token fields, where intermediateSigningKey carries the signed
     * key and its signatures.
     */
    data class GpayToken(
        val intermediateSigningKey : IntermediateSigningKey,
        val protocolVersion : String,
        val signature : String,
        val signedMessage : String
    ) {
        data class IntermediateSigningKey(
            val  signatures : List<String>,
            val  signedKey : String
        )
    }
}
