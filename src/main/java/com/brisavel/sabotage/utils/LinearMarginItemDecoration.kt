/*
 * Spaces list items by giving each item after the first a top offset of marginPx.
 */
package com.brisavel.sabotage.utils

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts marginPx between the items of a vertical list (none above the first).
 */
class LinearMarginItemDecoration(private val marginPx: Int) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // A view without an adapter position gets -1, so, like position 0, it gets no margin.
        if (parent.getChildAdapterPosition(view) > 0) {
            outRect.top = marginPx
        }
    }
}
