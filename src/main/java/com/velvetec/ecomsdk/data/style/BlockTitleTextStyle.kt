/*
 * Holds the text color, background color and font for a block title, with defaults, and can be
 * copied field by field into a fresh instance.
 */
package com.velvetec.ecomsdk.data.style

import androidx.annotation.ColorInt
import androidx.annotation.FontRes
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R

import java.io.Serializable

import unnamed.lightColor

class BlockTitleTextStyle() : Serializable {

    /**
     * Block title text color.
     */
    @ColorInt
    var textColor: Int = Color.Black.toArgb()

    /**
     * Background color of the block.
     */
    @ColorInt
    var backgroundColor: Int = lightColor.toArgb()

    /**
     * Font resource ID for the title text.
     */
    @FontRes
    var font: Int = R.font.roboto_500

    /**
     * Copy constructor: starts from the defaults, then overwrites all three fields, so later edits
     * to either object leave the other unchanged.
     */
    constructor(style: BlockTitleTextStyle) : this() {
        textColor = style.textColor
        backgroundColor = style.backgroundColor
        font = style.font
    }
}
