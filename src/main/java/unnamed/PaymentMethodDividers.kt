/*
 * Draws a full-width row with a grey divider line on each side of a small caption taken from the
 * payment_or_card_payment_method string resource.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.R

@Composable
internal fun OrDivider(modifier: Modifier = Modifier){
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp)
            .then(modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Both dividers take weight 1f and split the width left after the caption and its 12dp
        // padding evenly, which keeps the caption centered.
        Divider(
            modifier = Modifier.weight(1f),
            color = greyColor,
        )
        Text(
            modifier = Modifier.padding(horizontal = 12.dp),
            text = stringResource(id = R.string.payment_or_card_payment_method),
            color = greyColor,
            fontSize = 12.sp,
        )
        Divider(
            modifier = Modifier.weight(1f),
            color = greyColor,
        )
    }
}
