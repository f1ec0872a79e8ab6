package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.data.Bill
import kotlinx.serialization.Serializable

/**
 * What the 3-D Secure screen needs: the ACS url, the form data posted to it, and the bill.
 */
@Serializable
internal data class Verify3dData(
    val url: String,
    val postData: String,
    val bill: Bill
)
