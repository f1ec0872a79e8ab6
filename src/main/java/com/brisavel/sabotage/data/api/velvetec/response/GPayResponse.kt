/*
 * Holds a payment response as an id plus a nested result whose fields are all strings, including
 * status, error codes and 3-D Secure data. Only the nested Result implements java.io.Serializable;
 * the outer class does not.
 */
package com.brisavel.sabotage.data.api.velvetec.response

import java.io.Serializable

data class GPayResponse(
    val id: String,
    val result: Result
) {

    data class Result(
        val actionMPI: String,
        val attribute1: String,
        val attribute2: String,
        val attribute3: String,
        val attribute4: String,
        val authCode: String,
        val billAmount: String,
        val billCurrency: String,
        val billNumber: String,
        val cardMask: String,
        val description: String,
        val error: String,
        val errorCode: String,
        val isNeed3DS: String,
        val lang: String,
        val md: String,
        val pareq: String,
        val pdfUrl: String,
        val shopBillId: String,
        val status: String,
        val successUrl: String,
        val termUrl: String,
        val token: String,
        val transactionId: String,
    ) : Serializable {

        /**
         * Returns true only for the exact string "Y"; values such as "y", "N" or "" give false.
         */
        fun need3DS(): Boolean = isNeed3DS == "Y"
    }
}
