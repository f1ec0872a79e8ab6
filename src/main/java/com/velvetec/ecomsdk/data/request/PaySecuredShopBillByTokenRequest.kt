/*
 * Serializable request body for paying a bill with a stored card token. Its secondary constructor
 * folds the card, token, signature, bill time and shared payment parameters into one nested params
 * object.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import java.util.UUID
import kotlinx.serialization.Serializable
import unnamed.formatAmount
import unnamed.yesNo

/**
 * The id is a fresh random UUID for each instance unless one is passed in.
 */
@Serializable
internal data class PaySecuredShopBillByTokenRequest(
    val method: String = "p51_4",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<PaySecuredShopBillByTokenRequestParams>,
) {

    /**
     * description is sent as contractNumber and preAuth goes through yesNo. originalBillAmount is
     * formatted only when present, so a null stays null. No bill currency is sent in this request.
     */
    constructor(
        billTime: String,
        velvetecCard: VelvetecCard,
        token: String,
        params: BasePaymentParams,
        signature: String
    ) : this(
        params = Params(
            params = PaySecuredShopBillByTokenRequestParams(
                payeeId = params.payeeId,
                cardNumberMasked = velvetecCard.cardNumber,
                tokenData = token,
                billAmount = formatAmount(params.billAmount),
                contractNumber = params.description,
                attribute1 = params.attribute1,
                attribute2 = params.attribute2,
                attribute3 = params.attribute3,
                attribute4 = params.attribute4,
                attribute5 = params.attribute5,
                billNumber = params.billNumber,
                billTime = billTime,
                signature = signature,
                preauthFlag = yesNo(params.preAuth),
                originalCurrency = params.originalBillCurrency,
                originalBillAmount = params.originalBillAmount?.run { formatAmount(this) }
            )
        )
    )
}
