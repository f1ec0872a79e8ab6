/*
 * Adds a vertical divider decoration drawn with the given drawable resource. If the resource
 * resolves to null, no decoration is added at all. Each call adds a new decoration.
 */
package com.brisavel.sabotage.utils.extension

import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView

fun RecyclerView.setDivider(@DrawableRes drawableRes: Int) {
    val divider = DividerItemDecoration(
        this.context,
        DividerItemDecoration.VERTICAL
    )
    val drawable = ContextCompat.getDrawable(
        this.context,
        drawableRes
    )
    if (drawable != null) {
        divider.setDrawable(drawable)
        addItemDecoration(divider)
    }
}
