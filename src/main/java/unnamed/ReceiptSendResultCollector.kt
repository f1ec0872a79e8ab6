/*
 * Collects Boolean receipt-send results and shows a toast for each one, with the sent message on
 * true and the error message on false, using the Context given at construction.
 */
package unnamed

import android.content.Context
import com.velvetec.ecomsdk.R
import kotlinx.coroutines.flow.FlowCollector

internal class ReceiptSendResultCollector(private val context: Context) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val message = if (value) {
            R.string.payment_receipt_was_send
        } else {
            R.string.payment_receipt_was_send_error
        }
        ToastUtils.show(context, message)
    }
}
