package com.velvetec.ecomsdk.data.style

import androidx.annotation.ColorInt
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.Constant

import java.io.Serializable

/**
 * Every field is a var with a default, so a caller can build a style with the empty constructor
 * and change only what it needs.
 */
class AppStyle() : Serializable {

    /**
     * Color of background for every screen. White by default
     */
    @ColorInt
    var background: Int = Color.White.toArgb()

    /**
     * Color of toolbar. White by default
     */
    @ColorInt
    var toolbarColor: Int = Color.White.toArgb()

    /**
     * Set "checked" icon to  result page.
     */
    var iconSuccess: Int = R.drawable.ic_success

    /**
     * Set "error" icon to  result page.
     */
    var iconError: Int = R.drawable.ic_error

    /**
     * TextStyle. Uses as style for toolbar
     */
    var titleTextStyle: TextStyle = TextStyle()

    /**
     * TextStyle. Uses as style for edit text
     */
    var editTextStyle: EditTextStyle = EditTextStyle()

    /**
     * TextStyle. Uses as style for title of block with payment elements
     */
    var blockTitleTextStyle: BlockTitleTextStyle = BlockTitleTextStyle()

    /**
     * TextStyle. Uses as style for divider between payment elements
     */
    var paymentDivider: TextStyle = TextStyle()

    /**
     * TextStyle. Uses as style for button confirm fingerprint
     */
    var fingerprintButton: TextStyle = TextStyle()

    /**
     * TextStyle. Uses as style for the description text before payment elements
     */
    var descriptionTextStyle: TextStyle = TextStyle()

    /**
     * TextStyle. Uses as style for the description text after payment elements
     */
    var additionalInfoTextStyle: TextStyle = TextStyle()

    /**
     * TextStyle. Uses as style for button download transaction
     */
    var paymentSuccessDownload: TextStyle =
        TextStyle().apply { font = R.font.roboto_500 }

    /**
     * Button personalize button with params
     */
    var buttonStyle: ButtonStyle = ButtonStyle()

    /**
     * Dialog for alert fingerprint auth
     */
    var dialogStyle: DialogStyle = DialogStyle()

    /**
     * Starts at 0 and is copied as is by the copy constructor; it is not checked against the
     * values that Constant.Type allows.
     */
    @Constant.Type
    var type: Int = 0

    /**
     * A null style leaves every field at its default. Nested styles are rebuilt through their own
     * copy constructors, so changing the copy never changes the source. A new nested field must be
     * added here too, or copies will silently fall back to its default.
     */
    constructor(style: AppStyle?) : this() {
        style?.let {
            background = it.background
            toolbarColor = it.toolbarColor
            iconSuccess = it.iconSuccess
            iconError = it.iconError
            type = it.type
            buttonStyle = ButtonStyle(it.buttonStyle)
            editTextStyle = EditTextStyle(it.editTextStyle)
            blockTitleTextStyle = BlockTitleTextStyle(it.blockTitleTextStyle)
            paymentDivider = TextStyle(it.paymentDivider)
            fingerprintButton = TextStyle(it.fingerprintButton)
            descriptionTextStyle = TextStyle(it.descriptionTextStyle)
            titleTextStyle = TextStyle(it.titleTextStyle)
            additionalInfoTextStyle = TextStyle(it.additionalInfoTextStyle)
            paymentSuccessDownload = TextStyle(it.paymentSuccessDownload)
            dialogStyle = DialogStyle(it.dialogStyle)
        }
    }
}
