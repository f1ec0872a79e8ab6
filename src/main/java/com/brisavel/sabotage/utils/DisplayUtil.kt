/*
 * Converts a dp count to pixels for this screen's density, truncating the result, so 10 at density
 * 2.75 gives 27.
 */
package com.brisavel.sabotage.utils

import android.content.res.Resources
import android.util.TypedValue

fun Resources.toDP(value: Int) = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), displayMetrics).toInt()
