/*
 * Serializable request body for paying a bill with a Google Pay token. Its secondary constructor
 * folds the token, signature, bill time and shared payment parameters into one nested params
 * object.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.BasePaymentParams
import java.util.UUID
import kotlinx.serialization.Serializable
import unnamed.formatAmount
import unnamed.json
import unnamed.yesNo

/**
 * Each instance draws its own random UUID id unless one is given.
 */
@Serializable
internal data class PayShopBillByGoogleRequest(
    val method: String = "p180_1",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<PayShopBillByGoogleRequestParams>,
) {

    /**
     * gPayToken is parsed as JSON, so it is carried as a JSON element rather than a quoted string,
     * and malformed token text fails at construction. originalBillAmount is formatted only when it
     * is not null.
     */
    constructor(
        billTime: String,
        params: BasePaymentParams,
        gPayToken: String,
        signature: String,
    ) : this(
        params = Params(
            params = PayShopBillByGoogleRequestParams(
                payeeId = params.payeeId,
                gPayToken = json.parseToJsonElement(gPayToken),
                billAmount = formatAmount(params.billAmount),
                attribute1 = params.attribute1,
                attribute2 = params.attribute2,
                attribute3 = params.attribute3,
                attribute4 = params.attribute4,
                attribute5 = params.attribute5,
                billNumber = params.billNumber,
                billTime = billTime,
                billCurrency = params.billCurrency,
                signature = signature,
                preauthFlag = yesNo(params.preAuth),
                contractNumber = params.description,
                originalCurrency = params.originalBillCurrency,
                originalBillAmount = params.originalBillAmount?.run { formatAmount(this) }
            )
        )
    )
}
