package com.brisavel.sabotage.data.entity.compilation

/**
 * Every property has a default, so an instance can be built with no arguments; nullable text
 * fields start as empty strings, not null.
 */
data class CompilationEntity(
    var creatorId: Int = 0,
    var compilationDefault: Boolean = false,
    var description: String? = "",
    var id: Int = 0,
    var name: String? = "",
    var isPublic: Boolean = false,
    var removable: Boolean = false,
    var uuid: String? = "",
    var compilationGroup: String = "",
)
