/*
 * Holds fixed lookups; baseUrl lets the sabotage.backend system property send a service's requests
 * to another host.
 */
package com.brisavel.sabotage

import java.net.URI

object Constants {

    /**
     * Managed discount barcodes for a cart that names no supplier. The barcodes live on the
     * suppliers (prepayment/postpayment), so without one there is none to send.
     */
    fun getDiscountBarcodes(prepaid: Boolean): List<String> = emptyList()

    /**
     * The base URL to use for [url]: unchanged, or, when the system property sabotage.backend is
     * set, that address followed by [api] and the path of [url].
     */
    fun baseUrl(url: String, api: String): String {
        val backend = System.getProperty("sabotage.backend") ?: return url
        // Slashes are trimmed at each join: backend "b/", api "x" and a url path "/v1/" give
        // "b/x/v1/"; the url's query is dropped.
        return backend.trimEnd('/') + "/" + api + "/" + URI(url).rawPath.orEmpty().trimStart('/')
    }
}
