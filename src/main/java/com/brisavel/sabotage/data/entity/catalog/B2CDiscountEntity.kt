package com.brisavel.sabotage.data.entity.catalog

/**
 * Plain value holder; equality and hashing compare all three fields, since it is a data class.
 */
data class B2CDiscountEntity(
    val parameter: String,
    val attribute1: Int,
    val attribute2: Int,
)
