/*
 * Draws a 56 dp top bar for SDK screens. The bar has a leading icon button, a centered bold title
 * and an optional bottom divider. Its colors and title font come from the SDK's global app style,
 * which is read again on each composition.
 */
package unnamed

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Divider
import androidx.compose.material.Icon
import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R

@Composable
internal fun TitleBar(
    title: String,
    showDivider: Boolean = false,
    @DrawableRes iconRes: Int = R.drawable.ic_close,
    onClick: () -> Unit = EmptyAction.instance,
) {
    val titleTextColor = Color(VelvetecSDK.appStyle.titleTextStyle.textColor)
    val fontFamily = FontFamily(
        Font(VelvetecSDK.appStyle.titleTextStyle.font)
    )

    // Box stacks its children, so the start-aligned button and the centered title share the full
    // bar width. The title's 24 dp horizontal padding is its only inset.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(56.dp)
            .background(color = Color(VelvetecSDK.appStyle.toolbarColor)),
        contentAlignment = Alignment.TopStart
    ) {
        IconButton(
            modifier = Modifier.align(Alignment.CenterStart),
            onClick = onClick
        ) {
            Icon(
                painter = painterResource(id = iconRes),
                contentDescription = null
            )
        }
        Text(
            modifier = Modifier
                .align(Alignment.Center)
                .padding(horizontal = 24.dp),
            text = title,
            color = titleTextColor,
            fontWeight = FontWeight.Bold,
            fontFamily = fontFamily
        )

        // When shown, the divider is pinned to the bottom of the bar in greyColor.
        if (showDivider) {
            Divider(
                modifier = Modifier.align(Alignment.BottomStart),
                color = greyColor
            )
        }
    }
}
