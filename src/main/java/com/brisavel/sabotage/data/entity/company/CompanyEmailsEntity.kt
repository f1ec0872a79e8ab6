/*
 * Room table of email addresses, one row per address, linked to a company only through the
 * companyId string.
 */
package com.brisavel.sabotage.data.entity.company

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "company_emails",
    indices = [Index(value = ["companyId"])]
)
data class CompanyEmailsEntity(
    @ColumnInfo(name = "id", index = true) @PrimaryKey(autoGenerate = true) var id: Long = 0,
    val companyId: String,
    @ColumnInfo(name = "email", index = true) val email: String
)
