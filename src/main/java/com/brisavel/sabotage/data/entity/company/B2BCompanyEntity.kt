package com.brisavel.sabotage.data.entity.company

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A table of the database that nothing reads or writes yet; only its key is known.
 */
@Entity(tableName = "b2b_company")
data class B2BCompanyEntity(
    @PrimaryKey val id: String
)
