/*
 * Models the 3-D Secure confirmation body, nesting the MD, PaRes and shopBillId strings under
 * params.data.
 */
package com.brisavel.sabotage.data.api.velvetec.request

data class Confirm3DSRequest(
    val id : String,
    val method: String,
    val params : Params
) {
    data class Params(
        val data : Data
    )
    data class Data(
        val MD : String,
        val PaRes : String,
        val shopBillId : String
    )
}
