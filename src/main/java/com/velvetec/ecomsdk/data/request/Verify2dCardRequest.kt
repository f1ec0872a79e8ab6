/*
 * Builds a serializable verification request for a card, pairing a fixed method value and a
 * per-instance id with parameters taken from the card, the entered code and the verification data.
 */
package com.velvetec.ecomsdk.data.request

import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.Verify2dData
import kotlinx.serialization.Serializable
import java.util.UUID

/**
 * Unless given, each instance gets a fresh random UUID string as its id, so two requests built
 * alike still differ.
 */
@Serializable
internal data class Verify2dCardRequest(
    val method: String = "p57_3",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<Verify2dCardRequestParams>
) {

    /**
     * The shop bill id, verify bill id and account id are all filled from the same bill id; the
     * card supplies number, expiry and cvv2.
     */
    constructor(verificationCode: String, card: VelvetecCard, verify2dData: Verify2dData) : this(
        params = Params(
            params = Verify2dCardRequestParams(
                shopBillId = verify2dData.bill.billId,
                verifyShopBillId = verify2dData.bill.billId,
                code = verificationCode,
                md = verify2dData.md,
                cardNumber = card.cardNumber,
                expirationDate = card.expirationDate,
                accountId = verify2dData.bill.billId,
                cvv2 = card.cvv2,
                errorCode = verify2dData.errorCode,
                token = verify2dData.bill.token,
                preauthFlag = verify2dData.preauthFlag,
            )
        )
    )
}
