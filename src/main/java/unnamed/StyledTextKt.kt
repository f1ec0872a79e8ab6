/*
 * Renders text and small layouts styled from the shared VelvetecSDK.appStyle object, which each
 * call reads again when it composes. Hint, edit, error and description texts each take their color
 * and font from their own style group, with a fixed or caller-given size. showTitleWithSubtitle
 * builds on the hint and edit texts to stack a label over a value with an optional trailing icon.
 * showBlockTitle instead builds one TextStyle from the block-title group and draws a padded,
 * colored band.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.VelvetecSDK

/**
 * The size comes in as a plain Float and is turned into sp here, so the default 12f becomes 12.sp.
 */
@Composable
internal fun showHintText(modifier: Modifier = Modifier, text: String, fontSize: Float = 12f) =
    Text(
        modifier = modifier,
        text = text,
        color = Color(VelvetecSDK.appStyle.editTextStyle.hintTextColor),
        fontSize = fontSize.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.hintFont))
    )

/**
 * Unlike the hint text, the caller must give a ready TextUnit, since this function has no default
 * size.
 */
@Composable
internal fun showEditText(modifier: Modifier = Modifier, text: String, fontSize: TextUnit) =
    Text(
        modifier = modifier,
        text = text,
        color = Color(VelvetecSDK.appStyle.editTextStyle.textColor),
        fontSize = fontSize,
        fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.textFont))
    )

/**
 * The text is always 16.sp and centered within whatever width the modifier gives it.
 */
@Composable
internal fun showDescriptionText(modifier: Modifier = Modifier, text: String) =
    Text(
        modifier = modifier,
        text = text,
        color = Color(VelvetecSDK.appStyle.descriptionTextStyle.textColor),
        fontSize = 16.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.appStyle.descriptionTextStyle.font)),
        textAlign = TextAlign.Center
    )


@Composable
internal fun showTitleWithSubtitle(
    modifier: Modifier = Modifier,
    text: String,
    subtitleText: String,
    iconResId: Int? = null
) =
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The subtitleText is drawn first, above the main text, in the smaller hint style.
        showHintText(
            text = subtitleText
        )
        // SpaceBetween pushes the icon to the far end of the full-width row; with no icon the text
        // sits alone at the start.
        Row(
            modifier = Modifier.fillMaxWidth().padding(top = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            showEditText(
                text = text,
                fontSize = 16.sp
            )
            // A null iconResId draws nothing; contentDescription is null, so screen readers skip
            // the icon.
            iconResId?.let { resourceId ->
                Image(
                    painter = painterResource(resourceId),
                    contentDescription = null
                )
            }
        }
    }


/**
 * The size is fixed at 12.sp, the same as the hint text's default.
 */
@Composable
internal fun showErrorText(text: String, modifier: Modifier = Modifier) =
    Text(
        modifier = modifier,
        text = text,
        color = Color(VelvetecSDK.appStyle.editTextStyle.errorTextColor),
        fontSize = 12.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.errorFont))
    )

@Composable
internal fun showBlockTitle(modifier: Modifier = Modifier, text: String) {
    // Reading the style group once keeps all four values below from the same snapshot of appStyle.
    val style = VelvetecSDK.appStyle.blockTitleTextStyle
    val backgroundColor = Color(style.backgroundColor)
    val textColor = Color(style.textColor)
    val fontFamily = FontFamily(Font(style.font))
    // background comes before padding, so the color also fills the 16dp and 8dp insets; the
    // caller's modifier runs first and stays outside the band. The text is uppercased, so
    // "details" shows as "DETAILS".
    Text(
        modifier = modifier.background(backgroundColor).padding(
            start = 16.dp,
            end = 16.dp,
            top = 8.dp,
            bottom = 8.dp
        ),
        text = text.uppercase(),
        style = TextStyle(
            color = textColor,
            fontSize = 12.sp,
            fontFamily = fontFamily,
            letterSpacing = 0.4.sp,
        )
    )
}
