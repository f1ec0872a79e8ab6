/*
 * Text styles for edit text hints and messages, each carrying size, color and error flag from the
 * SDK's edit text style.
 */
package unnamed

import com.velvetec.ecomsdk.VelvetecSDK

internal sealed class TextStyle2(
    val textSize: Float,
    val color: Int,
    val isError: Boolean,
) {
    internal class HintTextStyle : TextStyle2(
        textSize = 12f,
        color = VelvetecSDK.appStyle.editTextStyle.hintTextColor,
        isError = false,
    ) {
        companion object {
            /**
             * Built once when the companion initializes, keeping the hint color from that moment.
             */
            @JvmField
            val instance = HintTextStyle()
        }
    }

    /**
     * For example, isLarge true and isError false give 16f with the hint color.
     */
    internal class ConditionalTextStyle(
        val isLarge: Boolean,
        isError: Boolean = false,
    ) : TextStyle2(
        textSize = if (isLarge) 16f else 12f,
        color = if (isError) VelvetecSDK.appStyle.editTextStyle.errorTextColor else VelvetecSDK.appStyle.editTextStyle.hintTextColor,
        isError = isError,
    )
}
