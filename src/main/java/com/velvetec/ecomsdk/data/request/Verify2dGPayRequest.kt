/*
 * Builds a serializable request that pairs a verification code with a bill id from Verify2dData,
 * under a fixed method name.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.inner.Verify2dData
import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
internal data class Verify2dGPayRequest(
    val method: String = "p57_4",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<Verify2dGPayRequestParams>
) {

    /**
     * Method and id keep their defaults, so each call draws a new random UUID.
     */
    constructor(verificationCode: String, verify2dData: Verify2dData) : this(
        params = Params(
            Verify2dGPayRequestParams(
                shopBillId = verify2dData.bill.billId,
                code = verificationCode
            )
        )
    )
}
