/*
 * Builds the serializable request that pays a shop bill with full card details. The secondary
 * constructor maps the caller's payment parameters, token, bill time and signature into
 * PayShopBillByTokenRequestParams inside Params, and leaves method and id at their defaults. The
 * signature is taken as given, so the caller must produce it before construction.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import java.util.UUID
import kotlinx.serialization.Serializable
import unnamed.formatAmount
import unnamed.yesNo

/**
 * Each instance gets a new random UUID as id unless one is passed in; copy() keeps the existing
 * id.
 */
@Serializable
internal data class PayShopBillByTokenRequest(
    val method: String = "p51_2",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<PayShopBillByTokenRequestParams>,
) {

    /**
     * No expiry is sent, and the card number goes into cardNumberMasked. originalBillAmount stays
     * null when absent and is otherwise formatted like billAmount. description is sent as
     * contractNumber.
     */
    constructor(
        billTime: String,
        velvetecCard: VelvetecCard,
        token: String,
        params: BasePaymentParams,
        signature: String,
    ) : this(
        params = Params(
            PayShopBillByTokenRequestParams(
                params.payeeId,
                cardNumberMasked = velvetecCard.cardNumber,
                tokenData = token,
                cvv2 = velvetecCard.cvv2,
                billAmount = params.billAmount.formatAmount(),
                attribute1 = params.attribute1,
                attribute2 = params.attribute2,
                attribute3 = params.attribute3,
                attribute4 = params.attribute4,
                attribute5 = params.attribute5,
                billNumber = params.billNumber,
                billTime = billTime,
                billCurrency = params.billCurrency,
                signature = signature,
                preauthFlag = params.preAuth.yesNo(),
                contractNumber = params.description,
                originalCurrency = params.originalBillCurrency,
                originalBillAmount = params.originalBillAmount?.formatAmount(),
            )
        )
    )

}
