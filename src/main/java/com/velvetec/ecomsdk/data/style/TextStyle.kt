/*
 * Holds one ARGB text color and one font resource id, defaulting to black and roboto_400. The
 * second constructor copies both fields from another style.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import com.velvetec.ecomsdk.R
import java.io.Serializable

class TextStyle : Serializable {

    var textColor: Int = Color.Black.toArgb()
    var font: Int = R.font.roboto_400

    constructor()
    constructor(style: TextStyle) : this() {
        this.textColor = style.textColor
        this.font = style.font
    }

}
