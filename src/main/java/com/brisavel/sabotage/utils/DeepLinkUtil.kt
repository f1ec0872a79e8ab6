/*
 * Classifies, parses and builds shop deep links: the type comes from which keyword the URL
 * contains, the id from its last path segment and the options from its query string, and
 * generation joins the base, a keyword and an id.
 */
package com.brisavel.sabotage.utils

import android.net.Uri
import com.brisavel.sabotage.model.DeepLinkType

object DeepLinkUtil {
    private const val LINK_BRAND = "brand"
    private const val LINK_PRODUCT = "product"
    private const val LINK_COMPILATION = "compilation"
    private const val DEEP_LINK_BASE_URL = "https://shop.example/"

    fun getLinkType(url: String): DeepLinkType = when {
        // The search is a case-insensitive substring match tried in the order product, brand,
        // compilation, so a URL containing both "product" and "brand" anywhere, even in its query,
        // is PRODUCT.
        url.toUpperCase().contains(LINK_PRODUCT.toUpperCase()) -> DeepLinkType.PRODUCT
        url.toUpperCase().contains(LINK_BRAND.toUpperCase()) -> DeepLinkType.BRAND
        url.toUpperCase().contains(LINK_COMPILATION.toUpperCase()) -> DeepLinkType.COMPILATION
        else -> DeepLinkType.UNKNOWN
    }

    fun getAddressFromLink(url: String): String {
        return try {
            // For example, ".../brand/42" gives "42"; it returns an empty string when there is no
            // path segment or parsing throws.
            Uri.parse(url).lastPathSegment ?: ""
        } catch (e: Exception) {
            ""
        }
    }

    fun getQueryParamsFromLink(url: String): Map<String, String> {
        val queryParams = HashMap<String, String>()
        try {
            val uri = Uri.parse(url)
            for (name in uri.queryParameterNames) {
                // A parameter present without a value maps to an empty string, and for a repeated
                // name only its first value is kept.
                queryParams.put(name, uri.getQueryParameter(name).orEmpty())
            }
        } catch (e: Exception) {
            // Non-hierarchical URIs make queryParameterNames throw, and then the map collected so
            // far is returned.
            return queryParams
        }
        return queryParams
    }

    fun generateDeepLinkURL(id: String, type: DeepLinkType): String {
        // Yields base + keyword + "/" + id, e.g. id 42 with BRAND ends in "brand/42", which
        // getLinkType and getAddressFromLink read back.
        return DEEP_LINK_BASE_URL + when (type) {
            DeepLinkType.BRAND -> LINK_BRAND
            DeepLinkType.PRODUCT -> LINK_PRODUCT
            DeepLinkType.COMPILATION -> LINK_COMPILATION
            DeepLinkType.UNKNOWN -> ""
        } + "/" + id
    }
}
