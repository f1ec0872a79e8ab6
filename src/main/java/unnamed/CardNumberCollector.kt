package unnamed

import io.card.payment.CreditCard

internal class CardNumberCollector(private val viewModel: PaymentCardViewModel, private val creditCard: CreditCard) {

    /**
     * Copies the scanned card into the view model and publishes it.
     */
    suspend fun collect() {
        viewModel.cardNumber = creditCard.cardNumber

        // A zero year or month leaves the previous expiration date untouched.
        if (creditCard.expiryYear != 0 && creditCard.expiryMonth != 0) {
            // last two digits of the year followed by the month
            viewModel.expirationDate = "%02d%02d".format(creditCard.expiryMonth, creditCard.expiryYear % 100)
        }
        // Emitted after the fields are set, so collectors see the updated view model.
        viewModel.mutableCardEvents.emit(creditCard)
    }
}
