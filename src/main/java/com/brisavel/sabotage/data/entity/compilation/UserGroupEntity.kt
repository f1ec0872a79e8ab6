/*
 * Room join row pairing a sommelierId with a compilationId; each pair is stored once.
 */
package com.brisavel.sabotage.data.entity.compilation

import androidx.room.Entity

@Entity(tableName = "user_group", primaryKeys = ["sommelierId", "compilationId"])
data class UserGroupEntity(
    var sommelierId: Int = 0,
    var compilationId: Int = 0
)
