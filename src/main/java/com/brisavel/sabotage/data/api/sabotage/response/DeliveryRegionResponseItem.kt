/*
 * Holds one delivery region, identified by uuid and shown by name.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class DeliveryRegionResponseItem(
    val name: String,
    val uuid: String)
