package unnamed

import io.card.payment.CreditCard
import kotlinx.coroutines.flow.FlowCollector

// Passes on only scanned cards that carry an expiry date
internal class CardExpiryFilter(
    private val downstream: FlowCollector<Any?>
) : FlowCollector<CreditCard> {

    override suspend fun emit(value: CreditCard) {
        // A zero year or month means no expiry was read, so that card is dropped without being
        // emitted.
        if (value.expiryYear != 0 && value.expiryMonth != 0)
            downstream.emit(value)
    }
}
