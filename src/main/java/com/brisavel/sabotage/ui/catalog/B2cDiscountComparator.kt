/*
 * Orders B2CDiscountEntity values by attribute1 through compareValues, which puts null before any
 * non-null value. Elements of any other type fail the cast.
 */
package com.brisavel.sabotage.ui.catalog

import com.brisavel.sabotage.data.entity.catalog.B2CDiscountEntity
import kotlin.comparisons.compareValues

class B2cDiscountComparator<T> : Comparator<T> {
    @Override
    override fun compare(first: T, second: T): Int {
        return compareValues((first as B2CDiscountEntity).attribute1, ((second as B2CDiscountEntity).attribute1))
    }
}
