/*
 * Holds the outcome of a payment in one of three forms: success with a bill, failure with a code
 * and message, or cancellation. Each form is built only through a secondary constructor or a
 * companion factory. The isSuccess and isCancel flags decide which listener handleResult calls.
 * The success and failure views are computed once, when the object is constructed.
 */
package com.velvetec.ecomsdk.data.payment_result

import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.error.SdkException
import unnamed.PaymentCancelListener
import unnamed.PaymentFailureListener
import unnamed.PaymentSuccessListener
import java.io.Serializable

class PaymentResult private constructor(
    val bill: Bill? = null,
    val paidWithGooglePay: Boolean = false,
    val code: Int? = null,
    val message: String? = null,
    val isSuccess: Boolean = false,
    val isCancel: Boolean = false
) : Serializable {
    /**
     * This is also true for a cancel result, because the cancel constructor sets isSuccess to
     * false.
     */
    val isFailure = !isSuccess
    val successDataOrNull = if (isSuccess && bill != null) SuccessResult(bill, paidWithGooglePay) else null
    /**
     * Null for a cancel result, because cancellation carries no code.
     */
    val failureDataOrNull = if (!isSuccess && code != null) FailureResult(code, message) else null

    constructor() : this(null, false, null, null, false, true)

    constructor(code: Int, message: String?) : this(null, false, code, message, false, false)

    constructor(bill: Bill?, paidWithGooglePay: Boolean): this(bill, paidWithGooglePay, null, null, true, false)

    fun handleResult(successHandler: PaymentSuccessListener, failureHandler: PaymentFailureListener) {
        when {
            !isCancel && isSuccess && bill != null ->
                successHandler.onSuccess(SuccessResult(bill, paidWithGooglePay))
            // Cancellation matches neither branch, so this overload calls no listener for it.
            !isCancel && !isSuccess ->
                failureHandler.onFailure(FailureResult(code!!, message))
        }
    }

    fun handleResult(
        successHandler: PaymentSuccessListener, failureHandler: PaymentFailureListener,
        cancelHandler: PaymentCancelListener
    ) {
        when {
            isCancel -> cancelHandler.onCancel()
            // A success built with a null bill matches no branch, so no listener is called.
            isSuccess && bill != null -> successHandler.onSuccess(SuccessResult(bill, paidWithGooglePay))
            !isSuccess && code != null -> failureHandler.onFailure(FailureResult(code, message))
        }
    }


    class SuccessResult(
        val bill: Bill,
        val paidWithGooglePay: Boolean
    ) : Serializable

    class FailureResult(
        val code: Int,
        val message: String?
    ) : Serializable

    companion object {

        fun Success(bill: Bill, paidWithGooglePay: Boolean) =
            PaymentResult(bill, paidWithGooglePay)

        /**
         * Takes the code and message from the exception and produces a failure that is not a
         * cancellation.
         */
        fun Failure(exception: SdkException) =
            PaymentResult(exception.code, exception.message)
    }
}
