/*
 * Decoded receipt result; missing fields fall back to false and an empty string.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
class ReceiptResponse(val result: Boolean = false, val id: String = "")
