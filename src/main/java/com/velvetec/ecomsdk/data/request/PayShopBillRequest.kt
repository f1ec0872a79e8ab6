/*
 * Builds the serializable request that pays a shop bill with a full card number and expiry. The
 * secondary constructor maps the caller's payment parameters, card, bill time and signature into
 * PayShopBillRequestParams inside Params, and leaves method and id at their defaults. The bill
 * time and signature are passed through unchanged, so the caller must compute them first.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import java.util.UUID
import kotlinx.serialization.Serializable
import unnamed.formatAmount
import unnamed.formatExpiry
import unnamed.yesNo

/**
 * Each construction draws a new random UUID as id unless one is supplied; copy() keeps the current
 * id.
 */
@Serializable
internal data class PayShopBillRequest(
    val method: String = "p50_3",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<PayShopBillRequestParams>,
) {

    /**
     * Expiry goes through formatExpiry and amounts through formatAmount. preAuth becomes a yes/no
     * value via yesNo. A null originalBillAmount is sent as null instead of being formatted.
     * description fills contractNumber, and emailAddress fills recipientEmail.
     */
    constructor(
        billTime: String,
        params: BasePaymentParams,
        card: VelvetecCard,
        signature: String,
    ) : this(
        params = Params(
            PayShopBillRequestParams(
                params.payeeId,
                cardNumber = card.cardNumber,
                expirationDate = card.expirationDate.formatExpiry(),
                cvv2 = card.cvv2,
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
                recipientEmail = params.emailAddress,
            )
        )
    )

}
