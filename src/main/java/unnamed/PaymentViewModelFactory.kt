/*
 * Dagger-injected factory that receives the six payment services once and builds a
 * PaymentViewModel for each SavedStateHandle.
 */
package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import javax.inject.Inject

/**
 * Builds PaymentViewModel from injected services plus the SavedStateHandle given at creation.
 */
internal class PaymentViewModelFactory @Inject internal constructor(
    private val commissionService: CommissionDataSource,
    private val signatureService: PaymentHashService,
    private val cardPaymentService: ShopBillRepository,
    private val googlePaymentService: ShopBillService,
    private val sendReceiptService: VerificationService,
    private val saveCardService: AuthorizeCardSource
) :
    SavedStateViewModelFactory<ViewModel> {
    /**
     * Each call makes a new view model, but every view model from this factory shares the same
     * service instances; the handle is passed as the last constructor argument.
     */
    override fun create(handle: SavedStateHandle): ViewModel =
        PaymentViewModel(
            commissionService,
            signatureService,
            cardPaymentService,
            googlePaymentService,
            sendReceiptService,
            saveCardService,
            handle
        )
}
