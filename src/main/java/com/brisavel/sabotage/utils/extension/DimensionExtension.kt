/*
 * Converts dp to pixels, using either a context's display metrics or the system's.
 */
package com.brisavel.sabotage.utils.extension

import android.content.Context
import android.content.res.Resources
import android.graphics.RectF
import android.util.TypedValue
import androidx.fragment.app.Fragment

fun dpToPx(dp: Float, context: Context): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics)

/**
 * The JvmName avoids a clash, since this extension and the top-level dpToPx both compile to a
 * static method taking a float and a Context.
 */
@JvmName("dpToPxOf")
fun Float.dpToPx(context: Context): Float = dpToPx(this, context)

/**
 * This many dp in pixels, on the screen's density.
 */
val Int.dp2px: Int
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

/**
 * The screen of the fragment's context, in pixels.
 */
fun Fragment.getScreenRectPx(): RectF = resources.displayMetrics.let {
    RectF(0f, 0f, it.widthPixels.toFloat(), it.heightPixels.toFloat())
}
