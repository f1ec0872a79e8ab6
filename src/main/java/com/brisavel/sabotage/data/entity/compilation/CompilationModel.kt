package com.brisavel.sabotage.data.entity.compilation

/**
 * Starts with no entity and empty lists, so readers must handle a null compilationEntity.
 */
class CompilationModel {
    var compilationEntity: CompilationEntity? = null
    var listOfSortedProducts: List<SortedProductEntity> = emptyList()
    var listOfUserGroups: List<UserGroupEntity> = emptyList()
}
