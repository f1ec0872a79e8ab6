/*
 * A reply with one optional code field that callers may reassign.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class RemoveCompanyConnectionResponse(
    var code:String? = ""
)
