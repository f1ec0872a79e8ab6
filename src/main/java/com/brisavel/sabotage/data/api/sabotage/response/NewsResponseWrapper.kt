/*
 * Pairs a news list with a count that is never checked against its size.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class NewsResponseWrapper(
    val count: Int,
    val newsList: List<NewsResponse>
)
