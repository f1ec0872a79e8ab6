/*
 * Room relation result pairing a company row with every company_emails row whose companyId equals
 * that company's id.
 */
package com.brisavel.sabotage.data.entity.company

import androidx.room.Embedded
import androidx.room.Relation

data class CompanyWithEmails(
    @Embedded val companyEntity: CompanyEntity,
    @Relation(
        parentColumn = "id",
        entityColumn = "companyId"
    )
    val emails: List<CompanyEmailsEntity>
)
