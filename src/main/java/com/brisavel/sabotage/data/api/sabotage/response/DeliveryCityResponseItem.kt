/*
 * Holds one delivery city: its name, region name and uuid.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class DeliveryCityResponseItem(
    val name: String,
    val region: String,
    val uuid: String)
