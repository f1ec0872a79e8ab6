/*
 * Resolves a theme attribute to its raw int value, which for a color attribute is the packed
 * color; the plain function lets Java callers do the same.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import android.util.TypedValue
import androidx.annotation.AttrRes

fun Context.getColorFromAttr(
        @AttrRes attrRes: Int
): Int {
    val typedValue = TypedValue()
    // Passing true follows resource references, so an attribute that points at a color resource
    // yields the color itself; if nothing resolves, data stays 0.
    theme.resolveAttribute(attrRes, typedValue, true)
    return typedValue.data
}

@JvmName("getColorFromAttrOf")
fun getColorFromAttr(context: Context, @AttrRes attrRes: Int): Int = context.getColorFromAttr(attrRes)
