/*
 * Describes one bill to pay as a Serializable value, so it can be put into an Intent extra. It can
 * be built three ways: from every field, by copying another instance, or through a short
 * constructor that leaves the five attributes null. Only the short constructor records the
 * original amount and currency, and only for non-UAH bills. copy() makes a new instance with a
 * different amount and description.
 */
package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant
import java.io.Serializable

open class BasePaymentParams(
    open val payeeId: String,
    open val billNumber: String? = null,
    open val preAuth: Boolean = false,
    @Constant.BillCurrency open val billCurrency: String = "UAH",
    open val billAmount: Double,
    open val attribute1: String? = null,
    open val attribute2: String? = null,
    open val attribute3: String? = null,
    open val attribute4: String? = null,
    open val attribute5: String? = null,
    open val description: String? = null,
    open val emailAddress: String? = null
) : Serializable {

    /**
     * These are body properties rather than constructor parameters. The copy constructor and
     * copy() therefore leave them null in the new object.
     */
    var originalBillAmount: Double? = null
    @Constant.BillCurrency
    var originalBillCurrency: String? = null

    /**
     * Copies every constructor property but not originalBillAmount or originalBillCurrency.
     */
    constructor(basePaymentParams: BasePaymentParams): this(
        basePaymentParams.payeeId, basePaymentParams.billNumber, basePaymentParams.preAuth,
        basePaymentParams.billCurrency, basePaymentParams.billAmount, basePaymentParams.attribute1,
        basePaymentParams.attribute2, basePaymentParams.attribute3, basePaymentParams.attribute4,
        basePaymentParams.attribute5, basePaymentParams.description, basePaymentParams.emailAddress
    )

    constructor(
        payeeId: String,
        billNumber: String,
        preAuth: Boolean,
        @Constant.BillCurrency billCurrency: String,
        billAmount: Double,
        description: String? = null,
        emailAddress: String? = null
    ): this(payeeId, billNumber, preAuth, billCurrency, billAmount, null, null, null, null, null, description, emailAddress) {
        // Runs after the primary constructor, so billCurrency is already set. For example, ("p",
        // "1", false, "USD", 10.0) stores 10.0 and "USD" as the originals, while "UAH" leaves both
        // null.
        setOriginalAmount()
    }

    private fun setOriginalAmount() {
        if (billCurrency != "UAH") {
            originalBillAmount = billAmount
            originalBillCurrency = billCurrency
        }
    }

    /**
     * stubBillAmount replaces billAmount and newDescription replaces description. All other
     * constructor fields carry over.
     */
    fun copy(stubBillAmount: Double, newDescription: String) = BasePaymentParams(
        payeeId, billNumber, preAuth, billCurrency, stubBillAmount, attribute1, attribute2, attribute3, attribute4,
        attribute5, newDescription, emailAddress
    )

    /**
     * Written by hand because this is not a data class. It also prints the two original-amount
     * fields.
     */
    override fun toString(): String {
        return "BasePaymentParams(payeeId=$payeeId, billNumber=$billNumber, preAuth=$preAuth, " +
            "billCurrency=$billCurrency, billAmount=$billAmount, attribute1=$attribute1, " +
            "attribute2=$attribute2, attribute3=$attribute3, attribute4=$attribute4, attribute5=$attribute5, " +
            "description=$description, originalBillCurrency=$originalBillCurrency, " +
            "emailAddress=$emailAddress, originalBillAmount=$originalBillAmount)"
    }

}
