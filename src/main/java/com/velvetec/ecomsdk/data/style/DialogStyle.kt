/*
 * Groups text styles for a dialog's title, description and button, each a default TextStyle with
 * one or two overrides.
 */
package com.velvetec.ecomsdk.data.style

import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.darkColor
import unnamed.greyColor

class DialogStyle() : Serializable {

    /**
     * Style of title on dialog
     */
    var title: TextStyle =
        TextStyle().apply { font = R.font.roboto_500 }

    /**
     * Style of description on dialog
     */
    var description: TextStyle =
        TextStyle().apply { textColor = greyColor.toArgb() }

    /**
     * Style of button on dialog
     */
    var button: TextStyle = TextStyle().apply {
        textColor = darkColor.toArgb()
        font = R.font.roboto_500
    }

    /**
     * Each field is rebuilt through TextStyle's copy constructor instead of being shared, so the
     * copy and the source never point at the same TextStyle.
     */
    constructor(style: DialogStyle) : this() {
        title = TextStyle(style.title)
        description = TextStyle(style.description)
        button = TextStyle(style.button)
    }
}
