/*
 * Lists the kinds of deep-link target, including UNKNOWN.
 */
package com.brisavel.sabotage.model

enum class DeepLinkType {
    PRODUCT,
    BRAND,
    COMPILATION,
    UNKNOWN
}
