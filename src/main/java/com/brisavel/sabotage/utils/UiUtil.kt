/*
 * Converts dp to pixels as dp times the screen density plus 0.5; for example, 10 dp at density 2.0
 * gives 20.5.
 */
package com.brisavel.sabotage.utils

import android.content.Context
import android.util.DisplayMetrics

object UiUtil {

    fun dipToPx(
        context: Context,
        dpValue: Float
    ): Float {
        val metrics: DisplayMetrics = context.resources.displayMetrics
        return dpValue * metrics.density + 0.5f
    }

}
