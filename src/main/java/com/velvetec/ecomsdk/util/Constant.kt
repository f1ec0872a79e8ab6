package com.velvetec.ecomsdk.util

object Constant {
    /** A bill currency code, e.g. "UAH". */
    @Retention(AnnotationRetention.SOURCE)
    annotation class BillCurrency

    /** AppStyle.type: 0 default, 1 phone number, 2 account number. */
    @Retention(AnnotationRetention.SOURCE)
    annotation class Type
}
