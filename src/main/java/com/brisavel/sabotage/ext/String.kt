/*
 * Parses HTML into styled Spanned text on both old and new API levels, and checks strings against
 * Android's email pattern.
 */
package com.brisavel.sabotage.ext

import android.os.Build
import android.text.Html
import android.text.Spanned
import android.util.Patterns

fun fromHtml(html: String): Spanned {
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY)
    } else {
        @Suppress("DEPRECATION")
        Html.fromHtml(html)
    }
}

fun String.isEmailValid(): Boolean {
    return Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * The extension compiles to a static fromHtml(String) in the same class as the top-level function,
 * so it needs a distinct JVM name.
 */
@JvmName("fromHtmlOf")
fun String.fromHtml(): Spanned = fromHtml(this)
