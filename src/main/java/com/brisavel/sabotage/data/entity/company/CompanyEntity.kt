/*
 * Room row for a company, plus a companion empty() placeholder that isEmpty recognises by its
 * blank id.
 */
package com.brisavel.sabotage.data.entity.company

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "company")
data class CompanyEntity(
    @PrimaryKey val id: String,
    val name: String,
    val edrpou: String,
    val email: String,
    val fullName: String,
    val hasContract: Boolean,
    val dateEndPromoTradability: Long?,
    val confirmed: Boolean
) {
    /**
     * Only id is checked, so any row with a blank id counts as empty whatever its other fields
     * hold.
     */
    val isEmpty: Boolean
        get() = id.isEmpty()

    companion object {
        // The placeholder sets dateEndPromoTradability to 0L rather than null.
        fun empty() = CompanyEntity(
            id = "",
            name = "",
            edrpou = "",
            email = "",
            fullName = "",
            hasContract = false,
            dateEndPromoTradability = 0L,
            confirmed = false,
        )
    }
}
