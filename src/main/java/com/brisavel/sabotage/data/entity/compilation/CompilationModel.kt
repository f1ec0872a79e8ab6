/*
 * Room relation result that pairs one compilation row with every sorted product and user group row
 * whose compilationId equals its id.
 */
package com.brisavel.sabotage.data.entity.compilation

import androidx.room.Embedded
import androidx.room.Relation

class CompilationModel {
    @Embedded var compilationEntity: CompilationEntity? = null
    /**
     * Matched on compilationId alone, so these rows stay unordered.
     */
    @Relation(parentColumn = "id", entityColumn = "compilationId")
    var listOfSortedProducts: List<SortedProductEntity> = emptyList()
    @Relation(parentColumn = "id", entityColumn = "compilationId")
    var listOfUserGroups: List<UserGroupEntity> = emptyList()
}
