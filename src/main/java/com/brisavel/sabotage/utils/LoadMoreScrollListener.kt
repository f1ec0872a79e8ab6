/*
 * Triggers paging from a RecyclerView's scroll events: it reports downward scrolls and asks the
 * IIsLoading callback to load more as the list nears its end. The callback owns the loading flag,
 * and this listener only reads it.
 */
package com.brisavel.sabotage.utils

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class LoadMoreScrollListener(
    private val layoutManager: LinearLayoutManager,
    private val isLoading: IIsLoading,
    private val scrollingDown: ScrollingDown? = null
) : RecyclerView.OnScrollListener() {

    interface ScrollingDown {
        fun onScrollingDown()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        if (dy > 0) {
            scrollingDown?.onScrollingDown()
        }
        if (isLoading.isLoading()) return
        // Integer math: with 50 items the threshold is 50*60/100 = 30, so loading starts once item
        // 31 is the last visible one.
        if (layoutManager.findLastVisibleItemPosition() > layoutManager.itemCount * 60 / 100) {
            isLoading.loadMore()
        }
        // The flag is read again, so this is skipped if the loadMore above set loading; otherwise
        // a fully visible last item also triggers loading.
        if (!isLoading.isLoading() && layoutManager.findLastCompletelyVisibleItemPosition() == layoutManager.itemCount - 1) {
            isLoading.loadMore()
        }
    }

    interface IIsLoading {
        fun isLoading(): Boolean
        fun loadMore()
        fun setLoading(loading: Boolean)
    }
}
