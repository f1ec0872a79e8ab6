/*
 * Renders the sender-card block: a title, a hint and the card mask as text, with a brand logo
 * beside it when the mask's start matches a known card format. The brand is worked out once per
 * composition from the mask alone, so any change to the mask can change the logo. Layout spacing
 * is fixed in dp: a 16 dp bottom gap for the block, and 16 dp side insets for the hint and the
 * input row.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.CardNumberFormat

@Composable
internal fun CardBrandRow(
    modifier: Modifier = Modifier,
    cardMask: String
) {
    // Picks the first CardNumberFormat, in enum declaration order, that has any prefix the mask
    // starts with. If two formats both match, the earlier constant wins. No match gives Unknown.
    val cardFormat = CardNumberFormat.values().firstOrNull { format ->
        format.prefixes.any { prefix ->
            cardMask.startsWith(prefix)
        }
    } ?: CardNumberFormat.Unknown

    // Only MasterCard, Prostir and Visa have artwork. Every other format, Unknown included, maps
    // to null.
    val iconRes: Int? = when (cardFormat) {
        CardNumberFormat.MasterCard -> R.drawable.ic_mastercard
        CardNumberFormat.Prostir -> R.drawable.ic_prostir
        CardNumberFormat.Visa -> R.drawable.ic_visa
        else -> null
    }
    Column(
        modifier = modifier.padding(bottom = 16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        showBlockTitle(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.transfer_sender_card_title)
        )

        showHintText(
            modifier = Modifier.padding(top = 16.dp, start = 16.dp, end = 16.dp),
            text = stringResource(id = R.string.payment_card_number_hint)
        )

        Row(
            modifier = Modifier.padding(top = 8.dp, start = 16.dp, end = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // Weight 1 lets the text take all width the icon leaves. When there is no icon, it
            // fills the row.
            showEditText(
                modifier = Modifier.weight(weight = 1f),
                text = cardMask,
                fontSize = 16.sp,
            )

            // With a null icon nothing is drawn, so the row holds only the text.
            iconRes?.let {
                Image(
                    painter = painterResource(id = it),
                    contentDescription = null,
                )
            }
        }
    }
}
