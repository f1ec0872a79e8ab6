/*
 * Carries one news item and implements Serializable; only the read flag is mutable, and it starts
 * false.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import java.io.Serializable

data class NewsResponse(
    val date: Long,
    val id: Long,
    val isB2b: Boolean,
    val isPromote: Boolean,
    val isPublic: Boolean,
    val pushText: String,
    val text: String,
    val title: String,
    var isRead: Boolean = false
) : Serializable
