/*
 * Holds the ARGB colors and font resource ids for an input field's text, hint and error label. The
 * defaults are black text, grey hint, red error and roboto_400 for all three. It is Serializable,
 * so it can be passed in an Intent or Bundle.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.velvetec.ecomsdk.R
import java.io.Serializable
import unnamed.greyColor
import unnamed.redColor

class EditTextStyle() : Serializable {

    var textColor: Int = Color.Black.toArgb()
    var hintTextColor: Int = greyColor.toArgb()
    var errorTextColor: Int = redColor.toArgb()
    var textFont: Int = R.font.roboto_400
    var hintFont: Int = R.font.roboto_400
    var errorFont: Int = R.font.roboto_400

    /**
     * Copies field by field, so changing the copy leaves the source untouched. Any field added
     * later must also be copied here.
     */
    constructor(style: EditTextStyle) : this() {
        this.textColor = style.textColor
        this.hintTextColor = style.hintTextColor
        this.errorTextColor = style.errorTextColor
        this.textFont = style.textFont
        this.hintFont = style.hintFont
        this.errorFont = style.errorFont
    }

}
