package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant

/**
 * Parameters of saving (preauthorising) a card; the saved card's token comes back in the bill.
 */
class SaveCardParams(
    payeeId: String,
    billNumber: String?,
    @Constant.BillCurrency billCurrency: String,
    billAmount: Double,
    description: String?,
    emailAddress: String? = null
) : BasePaymentParams(
    payeeId, billNumber, false, billCurrency, billAmount,
    null, null, null, null, null, description, emailAddress
)
