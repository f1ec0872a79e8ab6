/*
 * Two view models for the payment flow. AnalyticsViewModel turns results, screens and button
 * clicks into AnalyticsEvent calls on a StateListener, but only once operation is set.
 * PaymentViewModel keeps the chosen method, card and tokens in SavedStateHandle; choosing a card,
 * Google Pay or a token payment stores them and then fetches the commission, which either submits
 * the payment at once or opens the commission screen. submitPayment signs the bill with a
 * timestamp and calls the service for the method, and handleBillResponse routes the response to
 * success, 2D or 3D verification, or an error on the navigation flow.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle._navEventFlow
import androidx.lifecycle.handlerScope
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.inner.Verify3dData
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import com.velvetec.ecomsdk.data.response.GPayTokenResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse
import com.velvetec.ecomsdk.util.LoadingState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.serialization.decodeFromString


internal class AnalyticsViewModel(
    private val analyticsService: StateListener,
    savedStateHandle: SavedStateHandle,
) : ViewModel() {

    /**
     * Read once from the "PAYMENT_DATA" saved-state key; when it is absent, getPaymentParams
     * throws SdkException.noPaymentParams.
     */
    private var paymentParams: BasePaymentParams? = savedStateHandle["PAYMENT_DATA"]

    /**
     * While this is null, all three log methods return null and send nothing to the listener.
     */
    var operation: PaymentOperation? = null

    val analytics: StateListener get() = analyticsService

    fun getPaymentParams() = paymentParams ?: throw SdkException.noPaymentParams

    /**
     * Returns Unit once the event is sent. A missing bill falls back to the amount from the
     * payment params, status "REJECTED" and empty name and id; a missing code and message become 0
     * and empty text.
     */
    fun onPaymentResult(paymentResult: PaymentResult): Unit? {
        val session = operation ?: return null
        analyticsService.onStateChanged(
            AnalyticsEvent.PaymentResultEvent(
                feature = session,
                payeeId = getPaymentParams().payeeId,
                payeeName = paymentResult.bill?.payeeName ?: "",
                billAmount = paymentResult.bill?.billAmount ?: getPaymentParams().billAmount,
                billStatus = paymentResult.bill?.status ?: "REJECTED",
                billId = paymentResult.bill?.billId ?: "",
                paidWithGooglePay = paymentResult.paidWithGooglePay,
                errorCode = paymentResult.code ?: 0,
                errorMessage = paymentResult.message ?: "",
            )
        )
        return Unit
    }

    fun logScreen(screenName: PaymentStage): Unit? {
        val operation = operation ?: return null
        analyticsService.onStateChanged(
            AnalyticsEvent.ScreenEnteredEvent(
                screenName = screenName,
                feature = operation,
                payeeId = getPaymentParams().payeeId,
                billAmount = getPaymentParams().billAmount
            )
        )
        return Unit
    }

    fun logButtonClick(buttonName: PaymentAction): Unit? {
        val operation = operation ?: return null
        analyticsService.onStateChanged(
            AnalyticsEvent.ButtonClickedEvent(
                buttonName = buttonName,
                feature = operation,
                payeeId = getPaymentParams().payeeId,
            )
        )
        return Unit
    }
}

internal class PaymentViewModel(
    private val commissionService: CommissionDataSource,
    private val signatureService: PaymentHashService,
    internal val cardPaymentService: ShopBillRepository,
    internal val googlePaymentService: ShopBillService,
    internal val sendReceiptService: VerificationService,
    private val saveCardService: AuthorizeCardSource,
    savedStateHandle: SavedStateHandle
) : ViewModel() {

    /**
     * A var because applyTokenPayment swaps in a copy with the token's amount and receiver card
     * number.
     */
    private var paymentParams: BasePaymentParams? =
        savedStateHandle["PAYMENT_DATA"]

    /**
     * A missing key reads as false for both flags.
     */
    private val showReceiptScreen: Boolean =
        savedStateHandle.get<Boolean>("SHOW_RECEIPT_SCREEN") == true

    val returnToDetailsAfterError: Boolean =
        savedStateHandle.get<Boolean>("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED"
        ) == true

    // The property names double as the keys in the saved state.
    internal var paymentMethod by SavedStateProperty(savedStateHandle, PaymentMethod.Card)

    internal var velvetecCard by SavedStateProperty(savedStateHandle, VelvetecCard("", "", ""))

    private var googlePayToken by SavedStateProperty(savedStateHandle, "")

    private var transferToken by SavedStateProperty(savedStateHandle, "")

    internal var verificationCode by SavedStateProperty(savedStateHandle, "")

    /**
     * The Boolean is true only for successes while the receipt screen is enabled, and failures are
     * always paired with false. Having no buffer, emit waits for subscribers, and a value with no
     * subscriber is dropped.
     */
    private val paymentResultsFlow = MutableSharedFlow<Pair<PaymentResult, Boolean/*(forReceiptScreen)*/>>()

    val paymentResults: SharedFlow<Pair<PaymentResult, Boolean>> = paymentResultsFlow

    /**
     * The one-slot buffer lets the non-suspending tryEmit calls in completion handlers succeed
     * while a collector is still busy with an earlier signal.
     */
    internal val resetSignal = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val resetSignals: SharedFlow<Unit> = resetSignal

    internal val screenState = MutableStateFlow<LoadingState>(LoadingState.Idle)
    val screenStateView: StateFlow<LoadingState> = screenState

    /**
     * Carries the verification answer from VerifyCardAction; a failed check arrives as false.
     */
    val receiptRequests = MutableSharedFlow<Boolean>()

    val receiptRequestsFlow: SharedFlow<Boolean> = receiptRequests

    /**
     * The same formatted local timestamp goes into the hash and into the payment request, so both
     * carry one signatureDate; the hash covers payee id, timestamp, bill number and amount.
     * Exceptions from the hash or payment call propagate to the caller.
     */
    internal suspend fun submitPayment() {
        val time = Calendar.getInstance().time
        val sdf = SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.getDefault())
        val signatureDate = sdf.format(time)

        val paymentParams = getPaymentParams()
        val signature = signatureService.computeHash(
            paymentParams.payeeId,
            signatureDate,
            paymentParams.billNumber,
            paymentParams.billAmount
        )
        // The branch follows the method stored in saved state: Card and Token use the card
        // service, GPay sends the stored Google Pay token, and SaveCard authorizes the card with
        // no subscription id.
        val billResponse = when (paymentMethod) {
            PaymentMethod.Card -> cardPaymentService.payWithCard(
                signatureDate,
                getPaymentParams(),
                velvetecCard,
                signature
            )
            PaymentMethod.GPay -> googlePaymentService.payShopBill(
                signatureDate,
                getPaymentParams(),
                googlePayToken,
                signature
            )
            PaymentMethod.Token -> cardPaymentService.payWithSavedCard(
                signatureDate,
                velvetecCard,
                transferToken,
                getPaymentParams(),
                signature
            )
            PaymentMethod.SaveCard -> saveCardService.authorizeCard(
                payeeId = getPaymentParams().payeeId,
                cardNumber = velvetecCard.cardNumber,
                expMonth = velvetecCard.expirationDate.formatExpiry(),
                subscriptionId = null,
                cvv2 = velvetecCard.cvv2,
                description = getPaymentParams().description.orEmpty(),
                billNumber = getPaymentParams().billNumber ?: "",
                signatureDate = signatureDate,
                hash = signature,
                emailAddress = getPaymentParams().emailAddress,
            )
        }
        handleBillResponse(billResponse)
    }

    /**
     * Conditions are checked in order: paid or preauthorized first, then the 2D verification
     * cases, then 3D verification; anything else becomes a wrong-response error on the navigation
     * flow.
     */
    private suspend fun handleBillResponse(response: ShopBillResponse) {
        val bill = Bill(response)

        when {
            response.status == "PAYED" ||
                    response.status == "PREAUTH" -> emitPaymentSuccess(bill)

            (response.errorCode == "12" &&
                    response.isVerifyFlag) ||
                    (response.actionMPI.isNullOrBlank() &&
                            response.isVerifyFlag &&
                            response.errorCode == "-12345") -> {

                // A missing md becomes an empty string; preauthFlag comes from the params' preAuth
                // value through yesNo.
                val verify2dData = Verify2dData(
                    bill = bill,
                    md = response.md ?: "",
                    errorCode = response.errorCode,
                    preauthFlag = getPaymentParams().preAuth.yesNo()
                )
                _navEventFlow.emit(NavCommand.Navigate(ScreenRoute.Verify2dRoute(verify2dData)))
            }

            else -> {
                // 3D is needed either for a CREATED bill with the MPI flag and post data, or for
                // the verify flag with an action URL, auth code "335" and error code "-12345".
                val needs3dVerification =
                    (response.status == "CREATED" &&
                            response.isMpiFlag &&
                            response.postData.isNotBlank()) ||
                            (response.isVerifyFlag &&
                                    !response.actionMPI.isNullOrBlank() &&
                                    response.authCode == "335" &&
                                    response.errorCode == "-12345")
                val actionMPI = response.actionMPI
                // Navigation needs a non-null URL, so a null actionMPI always ends in the error
                // branch.
                if (needs3dVerification && actionMPI != null) {
                    val verify3dData = Verify3dData(
                        url = actionMPI,
                        postData = response.postData,
                        bill = bill
                    )
                    _navEventFlow.emit(NavCommand.Navigate(ScreenRoute.Verify3dRoute(verify3dData)))
                } else {
                    emitError(SdkException.wrongPaymentResponse)
                }
            }
        }
    }

    /**
     * Stores the card and method, then looks up the commission for the bill's payee, amount and
     * currency.
     */
    fun selectCardPayment(card: VelvetecCard) {
        velvetecCard = card
        paymentMethod = PaymentMethod.Card
        getPaymentParams().run { fetchCommission(payeeId, billAmount, billCurrency) }
    }

    fun selectGooglePay(googlePayPaymentData: String) {
        // Only the nested tokenization token is kept; if decoding throws, nothing is stored and no
        // commission is fetched.
        val data = json.decodeFromString<GPayTokenResponse>(googlePayPaymentData)
        googlePayToken = data.paymentMethodData.tokenizationData.token
        paymentMethod = PaymentMethod.GPay
        getPaymentParams().run { fetchCommission(payeeId, billAmount, billCurrency) }
    }

    fun getPaymentParams(): BasePaymentParams = paymentParams ?: throw SdkException.noPaymentParams

    /**
     * Requests the commission for the bill. Without a commission the payment is submitted at once,
     * otherwise the commission screen is opened.
     */
    private fun fetchCommission(
        payeeId: String,
        billAmount: Double,
        billCurrency: String
    ) = handlerScope.launch {
        // Only leading digits go to the commission lookup: eight when available, else six, else
        // the whole string, so "4111111111111111" sends "41111111"; Google Pay sends a fixed value
        // instead.
        val cardNumber = when (paymentMethod) {
            PaymentMethod.GPay -> "444433"
            else -> velvetecCard.cardNumber.let {
                when {
                    it.length >= 8 -> it.substring(0, 8)
                    it.length >= 6 ->
                        it.substring(0, 6)
                    else -> it
                }
            }
        }
        val commissionResponse = commissionService.fetchCommission(
            payeeId,
            cardNumber,
            billAmount,
            billCurrency
        )

        // A commission of exactly 0.0 submits the payment within this same coroutine; any other
        // value opens the commission screen with the amounts from the response and returns the
        // screen to Idle.
        when {
            commissionResponse.commissionUAH == 0.0 ->
                submitPayment()

            else -> {
                val commissionScreenData = CommissionScreenData(
                    billNumber = getPaymentParams().billNumber,
                    cardNumber = velvetecCard.cardNumber,
                    billAmount = commissionResponse.billAmountUAH,
                    commission = commissionResponse.commissionUAH,
                    currency = getPaymentParams().billCurrency
                )
                _navEventFlow.emit(NavCommand.Navigate(ScreenRoute.CommissionRoute(commissionScreenData)))
                screenState.value = LoadingState.Idle
                resetSignal.emit(Unit)
            }
        }
    }.invokeOnCompletion {
        // Runs however the job ends, a thrown commission or payment error included, so the screen
        // is left Idle with a reset signal.
        screenState.value = LoadingState.Idle
        resetSignal.tryEmit(Unit)
    }

    /**
     * Emits a successful payment event.
     *
     * @param bill bill data coming from server response.
     */
    fun emitPaymentSuccess(bill: Bill) =
        handlerScope.launch {
            // The optional SDK callback hears of the success before the result is emitted; both
            // report whether Google Pay was used.
            VelvetecSDK.paymentCallback?.paymentSuccess(bill, paymentMethod == PaymentMethod.GPay)
            paymentResultsFlow.emit(com.velvetec.ecomsdk.data.payment_result.PaymentResult.Success(
                bill,
                paymentMethod == PaymentMethod.GPay
            ) to showReceiptScreen)
            // Navigation to the success screen happens only with the receipt screen enabled.
            if (showReceiptScreen) {
                _navEventFlow.emit(NavCommand.Navigate(ScreenRoute.PaymentSuccessRoute(bill)))
            }
        }

    /**
     * Emits a valid [PaymentResult.Failure] state with [error] provided.
     */
    fun emitPaymentFailure(error: SdkException) =
        handlerScope.launch {
            paymentResultsFlow.emit(PaymentResult.Failure(error) to false)
        }

    fun applyTokenPayment(paymentDetails: TokenPaymentDetails) =
        handlerScope.launch {
            // The card, token and params must be set before fetchCommission, because it reads
            // paymentMethod and velvetecCard when it runs.
            velvetecCard = paymentDetails.senderCard
            transferToken = paymentDetails.token
            // Replaces the params with a copy carrying the token's amount and receiver card
            // number, so the commission lookup below uses the new params.
            paymentParams = getPaymentParams().copy(
                paymentDetails.amount,
                paymentDetails.receiverCardNumber
            )
            paymentMethod = PaymentMethod.Token
            getPaymentParams().run { fetchCommission(payeeId, billAmount, billCurrency) }
        }

    fun saveCard(card: VelvetecCard) {
        // The completion handler is attached after launch and runs however the save job ends.
        handlerScope.launch(block = SaveCardCoroutine(this, card)).invokeOnCompletion(SetIdleOnErrorAction(this))
    }

    suspend fun verifyCard(data: Verify2dData) = VerifyCardSuspendLambda(this, data).invoke(handlerScope)

    /**
     * Calls the same handler with a null cause, outside any job.
     */
    fun resetState() = SetIdleOnErrorAction(this).invoke(null)

    fun sendReceipt(id: String, email: String) {
        // Passes id and email to VerifyCardAction, which sets a loading state and posts the check
        // result on receiptRequests.
        handlerScope.launch { VerifyCardAction(this@PaymentViewModel, id, email)() }.invokeOnCompletion(IdleOnErrorLambda(this))
    }

    @Suppress("SameParameterValue")
    fun emitError(err: Throwable) =
        handlerScope.launch {
            // Errors travel on the navigation flow as NavCommand.Error, not on paymentResults.
            _navEventFlow.emit(NavCommand.Error(err))
        }
}
