/*
 * Room table row for one compilation, keyed by id, which child rows reference through
 * compilationId.
 */
package com.brisavel.sabotage.data.entity.compilation

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The compilationGroup property is stored in a column named companyGroup, so raw queries must use
 * that name.
 */
@Entity(tableName = "compilation")
data class CompilationEntity(
    var creatorId: Int = 0,
    var compilationDefault: Boolean = false,
    var description: String? = "",
    @PrimaryKey var id: Int = 0,
    var name: String? = "",
    var isPublic: Boolean = false,
    var removable: Boolean = false,
    var uuid: String? = "",
    @ColumnInfo(name = "companyGroup") var compilationGroup: String = "",
)
