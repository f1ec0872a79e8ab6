/*
 * Room table of licenses, each tied to a company row by a foreign key on companyId, with an
 * empty() placeholder that isEmpty recognises.
 */
package com.brisavel.sabotage.data.entity.company

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * With foreign keys enforced, inserting a license whose companyId matches no company row fails,
 * and so does deleting a company that still has licenses; the companyId index speeds those parent
 * checks.
 */
@Entity(
    tableName = "license",
    foreignKeys = [ForeignKey(
        entity = CompanyEntity::class,
        parentColumns = ["id"],
        childColumns = ["companyId"]
    )],
    indices = [Index(value = ["companyId"])]
)
data class LicenseEntity(
    @PrimaryKey val id: String,
    val companyId: String,
    val blocked: Int,
    val type: Int,
    val validFrom: Long,
    val validTo: Long,
) {
    /**
     * Only id is checked, so the other fields do not affect emptiness.
     */
    val isEmpty: Boolean
        get() = id.isEmpty()

    companion object {
        fun empty() = LicenseEntity(
            id = "",
            companyId = "",
            blocked = 0,
            type = 0,
            validFrom = 0L,
            validTo = 0L
        )
    }
}
