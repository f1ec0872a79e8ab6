/*
 * An ItemTouchHelper callback that lets the product rows of EditCompilationAdapter be dragged
 * while the header row stays fixed. Each move is forwarded to onItemMove, and its Boolean result
 * tells ItemTouchHelper whether the rows really swapped.
 */
package com.brisavel.sabotage.ui.compilation.edit

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-to-reorder for EditCompilationAdapter: dragDirs are ItemTouchHelper directions (3 = up and
 * down); rows are not swiped away.
 */
class DragManageAdapter(
    private val adapter: EditCompilationAdapter,
    dragDirs: Int
) : ItemTouchHelper.SimpleCallback(dragDirs, 0) {

    /**
     * Returning zero directions makes the header impossible to pick up at all.
     */
    override fun getDragDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (viewHolder is EditCompilationAdapter.HeaderViewHolder) 0 else super.getDragDirs(recyclerView, viewHolder)

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean = adapter.onItemMove(viewHolder.adapterPosition, target.adapterPosition)

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
