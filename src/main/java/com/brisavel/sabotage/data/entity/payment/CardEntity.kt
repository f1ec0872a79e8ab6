/*
 * Room table of cards keyed by token; the save flag is not stored and only feeds shouldSave.
 */
package com.brisavel.sabotage.data.entity.payment

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity(tableName = "card")
data class CardEntity(
    val mask: String = "",
    @PrimaryKey val token: String = "",
    val isGpay: Boolean = false,
) {
    @Ignore var save: Boolean = true

    /**
     * True only when save is set and the token is blank, e.g. save=true with token "" gives true.
     */
    fun shouldSave(): Boolean = save && token.isBlank()
}
