package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import io.card.payment.CardIOActivity
import io.card.payment.CreditCard

/**
 * Scans a card with the camera (number and expiry); null when the user cancels.
 */
internal object CardScanContract : ActivityResultContract<Unit, CreditCard?>() {
    override fun createIntent(context: Context, input: Unit): Intent =
        Intent(context, CardIOActivity::class.java)
            .putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, true)
            .putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false)
            .putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false)

    @Suppress("DEPRECATION")
    override fun parseResult(resultCode: Int, intent: Intent?): CreditCard? =
        intent?.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT)
}
