/*
 * Helpers for the payment screens: switching to the SDK language, formatting amounts and expiry
 * dates, and picking labels by the SDK app style. They also hand a PaymentResult back to the
 * calling activity as an Intent result.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.LocaleList
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.payment_result.PaymentResult
import java.util.Locale

internal fun Context.applyAppLanguage(): Context {
    val configuration = resources.configuration
    val locale = Locale(VelvetecSDK.language)

    // From API 24 a locale list replaces every locale, while older versions accept only a single
    // locale.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        configuration.setLocales(LocaleList(locale))
    } else {
        @Suppress("DEPRECATION")
        configuration.setLocale(locale)
    }

    // Callers must use the returned context to get strings in the SDK language.
    return createConfigurationContext(configuration)
}

internal fun formatAmount(amount: Double): String {
    // Locale.US keeps a dot as the decimal separator, so 1234.5 becomes 1234.50 in any device
    // locale.
    return String.format(Locale.US, "%.2f", amount)
}

@JvmName("formatAmountExt")
internal fun Double.formatAmount(): String = formatAmount(this)

internal fun String.formatExpiry(): String {
    // Reads the first four characters as two pairs, so "1225" gives "12/25". Fewer than four
    // characters throws StringIndexOutOfBoundsException.
    return "${substring(0, 2)}/${substring(2, 4)}"
}

@Composable
internal fun String.currencyLabel(): String {
    // Only UAH gets a localized label, and any other code is shown as given.
    return when (this) {
        "UAH" -> stringResource(R.string.currency_uah)
        else -> this
    }
}

internal fun yesNo(value: Boolean): String {
    return if (value) "Y" else "N"
}

@JvmName("yesNoExt")
internal fun Boolean.yesNo(): String = yesNo(this)

internal fun Activity.setPaymentResult(result: PaymentResult, keepOpen: Boolean) {
    val resultCode: Int
    val data = Intent()
    // Success sends RESULT_OK with the bill and the Google Pay flag, and failure sends
    // RESULT_CANCELED with the error code and message.
    if (result.isSuccess) {
        resultCode = Activity.RESULT_OK
        data.putExtra("BILL", result.bill)
        data.putExtra("PAID_WITH_GOOGLE_PAY", result.paidWithGooglePay)
    } else {
        resultCode = Activity.RESULT_CANCELED
        data.putExtra("ERROR_CODE", result.code)
        data.putExtra("ERROR_MESSAGE", result.message)
    }
    setResult(resultCode, data)

    // With keepOpen true the activity keeps running after its result is set.
    if (!keepOpen) {
        finish()
    }
}

// Picks the labels by the app style type: 0, 1 and 2 have their own hint, any other type gets none.
@Composable
internal fun String.resolveFieldHints(): Pair<String, String> {
    // Type 1 formats this string into the phone code resource, and other types use it unchanged.
    val contactLabel = if (VelvetecSDK.appStyle.type == 1) {
        stringResource(R.string.phone_code, this)
    } else {
        this
    }
    val descriptionHint = when (VelvetecSDK.appStyle.type) {
        0 -> stringResource(R.string.payment_description_hint)
        1 -> stringResource(R.string.payment_description_phone_hint)
        2 -> stringResource(R.string.payment_account_number)
        else -> ""
    }

    return contactLabel to descriptionHint
}
