/*
 * Rewrites the URL spans already in a TextView's text. One function swaps each span for a
 * ClickableSpan that passes the URL to a callback instead of opening it. The other lays a URLSpan
 * without underline over each link's range.
 */
package com.brisavel.sabotage.ext

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.URLSpan
import android.view.View
import android.widget.TextView

fun TextView.handleUrlClicks(onClicked: ((String) -> Unit)? = null) {
    // The builder holds a copy of the current text, so spans can be swapped and the result set
    // back. With a null callback, links react to taps but do nothing.
    val spannableText = SpannableStringBuilder.valueOf(text)
    val urls = spannableText.getSpans(0, spannableText.length, URLSpan::class.java)
    urls.forEach { urlSpan ->
        spannableText.apply {
            val startPosition = getSpanStart(urlSpan)
            val endPosition = getSpanEnd(urlSpan)
            setSpan(object : ClickableSpan() {
                override fun onClick(widget: View) {
                    onClicked?.invoke(urlSpan.url)
                }
            }, startPosition, endPosition, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
            // If the URLSpan stayed, LinkMovementMethod would click it too and open the link.
            removeSpan(urlSpan)
        }
    }
    text = spannableText
    // Without LinkMovementMethod the TextView does not pass taps to the spans.
    movementMethod = LinkMovementMethod.getInstance()
}


fun TextView.removeLinksUnderline() {
    val spannable = SpannableString(text)
    for (urlSpan in spannable.getSpans(0, spannable.length, URLSpan::class.java)) {
        // The new span keeps the original URL and range, so clicking still opens the link. Only
        // the drawing changes.
        spannable.setSpan(
            object : URLSpan(urlSpan.url) {
                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.isUnderlineText = false
                }
            },
            spannable.getSpanStart(urlSpan),
            spannable.getSpanEnd(urlSpan),
            0
        )
    }
    text = spannable
}
