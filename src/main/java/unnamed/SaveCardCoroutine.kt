/*
 * A coroutine body for paying with a card. It stores the card and the SaveCard method on the view
 * model before calling submitPayment, so both are set when submitPayment runs.
 */
package unnamed

import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.PaymentMethod
import kotlinx.coroutines.CoroutineScope

internal class SaveCardCoroutine(
    private val owner: PaymentViewModel,
    private val card: VelvetecCard
) : suspend CoroutineScope.() -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.velvetecCard = card
        owner.paymentMethod = PaymentMethod.SaveCard
        owner.submitPayment()
    }
}
