package com.brisavel.sabotage.data.entity.catalog

import java.io.Serializable

/**
 * Serializable so it can be passed where java.io serialization is required; name may be null.
 */
data class BrandEntity(val id: String, val name: String?): Serializable
