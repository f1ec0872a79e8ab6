/*
 * Decoded token holder; the token field has no default, so the input must include it.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
class TokenizationData(val token: String)
