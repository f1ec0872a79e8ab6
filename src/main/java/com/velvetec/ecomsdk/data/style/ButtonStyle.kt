package com.velvetec.ecomsdk.data.style

import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.greyColor

/**
 * Colors are packed ARGB ints, so the object stays java.io.Serializable without Compose types.
 */
class ButtonStyle() : Serializable {

    /**
     * Primary button text color. Defaults to white
     */
    @ColorInt
    var textColor: Int = Color.White.toArgb()

    /**
     * Pressed button text color. Defaults to [textColor]
     */
    @ColorInt
    var textColorPressed: Int = textColor

    /**
     * Primary button background color. Defaults to black
     */
    @ColorInt
    var backgroundColor: Int = Color.Black.toArgb()

    /**
     * Pressed button background color. Use this to make button style for pressed state, default is grey color
     */
    @ColorInt
    var backgroundColorPressed: Int = greyColor.toArgb()

    /**
     * Primary button corner radius. Defaults to 12f
     */
    var cornerRadius: Float = 12f

    /**
     * Primary button text font.
     */
    @FontRes
    var textFont: Int = R.font.roboto_500

    /**
     * A field added to this class must also be copied here, or copies keep its default.
     */
    constructor(buttonStyle: ButtonStyle) : this() {
        textColor = buttonStyle.textColor
        // The pressed color is copied on its own. A copy does not follow later changes to
        // textColor.
        textColorPressed = buttonStyle.textColorPressed
        backgroundColor = buttonStyle.backgroundColor
        backgroundColorPressed = buttonStyle.backgroundColorPressed
        cornerRadius = buttonStyle.cornerRadius
        textFont = buttonStyle.textFont
    }
}
