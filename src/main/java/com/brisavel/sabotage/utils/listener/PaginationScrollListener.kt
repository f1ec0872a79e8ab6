/*
 * Watches scrolling and calls loadMoreItems once the last item is visible.
 */
package com.brisavel.sabotage.utils.listener

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Asks for the next page when the list is scrolled down to its last item, unless a page is loading
 * or the last page is in.
 */
abstract class PaginationScrollListener(
    private val layoutManager: LinearLayoutManager
) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        // isLoading should turn true as soon as loadMoreItems starts, or every further scroll
        // event triggers another load.
        if (isLoading() || isLastPage()) return
        // With 20 items this fires when position 19 shows; with none, -1 >= -1 also fires.
        if (layoutManager.findLastVisibleItemPosition() >= layoutManager.itemCount - 1) {
            loadMoreItems()
        }
    }

    abstract fun isLastPage(): Boolean

    abstract fun isLoading(): Boolean

    abstract fun loadMoreItems()
}
