package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.data.Bill
import kotlinx.serialization.Serializable

/**
 * What the 2-D verification screen needs: the bill, the gateway's md and error code, and "Y"/"N"
 * for a preauthorisation.
 */
@Serializable
internal data class Verify2dData(
    val bill: Bill,
    val md: String,
    val errorCode: String?,
    val preauthFlag: String
)
