/*
 * Adds up a Float taken from each element; an empty iterable gives 0.
 */
package com.brisavel.sabotage.utils.extension

inline fun <T> Iterable<T>.sumByFloat(selector: (T) -> Float): Float {
    var sum = 0.0F
    for (element in this) {
        sum += selector(element)
    }
    return sum
}
