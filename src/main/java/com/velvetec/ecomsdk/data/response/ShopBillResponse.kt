/*
 * Models a serializable shop bill payment response. Its computed properties are re-evaluated on
 * every access: one parses the pay date, two read the Y flags, and one builds a URL-encoded body
 * from pareq, md and termUrl.
 */
package com.velvetec.ecomsdk.data.response

import android.net.Uri
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.serialization.Serializable

/**
 * Only cardTypeName has a default, so it is the one field that may be absent from the serialized
 * input.
 */
@Serializable
internal data class ShopBillResponse(
    val shopBillId: String,
    val payeeName: String,
    val verifyShopBillId: String?,
    val status: String,
    val billAmount: Double,
    val commission: Double,
    val cardMask: String?,
    val contractNumber: String?,
    val token: String?,
    val attribute1: String?,
    val attribute2: String?,
    val attribute3: String?,
    val attribute4: String?,
    val errorCode: String?,
    val authCode: String?,
    val payDate: String?,
    val mpiFlag: String,
    val verifyFlag: String,
    val pdfUrl: String,
    val actionMPI: String?,
    val md: String?,
    val pareq: String?,
    val termUrl: String,
    val cardTypeName: String? = null
) {
    /**
     * {@code payDate} field converted to Long or zero, if convertation fails.
     */
    val payDateLong: Long get() =
        payDate?.let { dateString: String ->
            runCatching {
                // The pattern is day-first with 24-hour time and uses the default locale and time
                // zone. Any parse failure or null result falls through to 0L.
                SimpleDateFormat("dd.MM.yyyy HH:mm:ss", Locale.getDefault())
                    .parse(dateString)
                    ?.time
            }.getOrNull()
        } ?: 0L

    /**
     * Only an exact uppercase "Y" gives true, so "y" or "Yes" give false.
     */
    val isMpiFlag: Boolean get() = mpiFlag.isNotBlank() && mpiFlag == "Y"

    val isVerifyFlag: Boolean get() = verifyFlag.isNotBlank() && verifyFlag == "Y"

    /**
     * With no scheme or path set, the built string is the query alone, starting with "?".
     */
    val postData: String get() =
        Uri.Builder()
            .appendQueryParameter("PaReq", pareq)
            .appendQueryParameter("MD", md)
            .appendQueryParameter("TermUrl", termUrl).build().toString().let { queryString ->
                if (queryString.isNotBlank()) {
                    // Drops the leading "?" so the result is a bare form body, e.g. "?MD=a"
                    // becomes "MD=a".
                    queryString.substring(startIndex = 1)
                } else {
                    queryString
                }
            }
}
