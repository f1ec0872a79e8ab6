/*
 * Holds the details of one completed sale: its ID, status, amounts, card data, receipt link,
 * payment time, payee, token and four free attributes. The internal constructor fills every field
 * from a ShopBillResponse one to one, turning its commission, pdfUrl and payDateLong into
 * commissionAmount, receiptUrl and payDate. Being both kotlinx-serializable and
 * java.io.Serializable, a Bill can be encoded by kotlinx.serialization or passed through Java
 * serialization. Only status, receiptUrl and token are var, so those three may change after
 * construction.
 */
package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.data.response.ShopBillResponse
import kotlinx.serialization.Serializable

/**
 * Represents sale details
 */
@Serializable
class Bill(
    /**
     * Store Bill Id
     */
    val billId: String,

    /**
     * Stored bill status
     */
    var status: String,

    /**
     * Paid bill amount
     */
    val billAmount: Double,

    /**
     * Masked card number
     */
    val cardMask: String?,

    /**
     * Merchant commission
     */
    val commissionAmount: Double,

    /**
     * PDF report link
     */
    var receiptUrl: String,

    /**
     * Account register number
     */
    val contractNumber: String?,

    /**
     * Payment timestamp
     */
    val payDate: Long,


    /**
     * Merchant name
     */
    val payeeName: String,

    /**
     * Saved card token
     */
    var token: String?,

    val attribute1: String?,

    val attribute2: String?,

    val attribute3: String?,

    val attribute4: String?,

    val cardTypeName: String?,
): java.io.Serializable {
    /**
     * Class constructor
     *
     * @param shopBill - [ShopBillResponse]
     */
    internal constructor(shopBill: ShopBillResponse) : this(
        billId = shopBill.shopBillId,
        status = shopBill.status,
        billAmount = shopBill.billAmount,
        cardMask =  shopBill.cardMask,
        commissionAmount = shopBill.commission,
        receiptUrl = shopBill.pdfUrl,
        contractNumber = shopBill.contractNumber,
        payDate = shopBill.payDateLong,
        payeeName = shopBill.payeeName,
        token = shopBill.token,
        attribute1 = shopBill.attribute1,
        attribute2 = shopBill.attribute2,
        attribute3 = shopBill.attribute3,
        attribute4 = shopBill.attribute4,
        cardTypeName = shopBill.cardTypeName,
    )

    /**
     * Bill is a plain class rather than a data class, so this override supplies the readable form.
     * It lists all fifteen constructor properties in declaration order, and a null prints as
     * "null".
     */
    override fun toString(): String =
        "Bill(billId=$billId, status=$status, billAmount=$billAmount, cardMask=$cardMask" +
            ", commissionAmount=$commissionAmount, receiptUrl=$receiptUrl, contractNumber=" +
            "$contractNumber, payDate=$payDate, payeeName=$payeeName, token=$token" +
            ", attribute1=$attribute1, attribute2=$attribute2, attribute3=$attribute3" +
            ", attribute4=$attribute4, cardTypeName=$cardTypeName)"
}
