/*
 * Diffs two list snapshots and sends only the resulting inserts, removals, moves and changes to
 * the adapter, not a full refresh.
 */
package com.brisavel.sabotage.ext

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells the adapter what changed between old and new: items are the same when compare says so,
 * and changed when they are not equal.
 */
fun <T> RecyclerView.Adapter<*>.autoNotify(old: List<T>, new: List<T>, compare: (T, T) -> Boolean) {
    // Runs on the calling thread with move detection on; the adapter must already return new's
    // items when the updates are dispatched.
    DiffUtil.calculateDiff(object : DiffUtil.Callback() {
        override fun getOldListSize() = old.size

        override fun getNewListSize() = new.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            compare(old[oldItemPosition], new[newItemPosition])

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
            old[oldItemPosition] == new[newItemPosition]
    }).dispatchUpdatesTo(this)
}
