/*
 * Callback through which a delivery form reports whether its input is currently valid.
 */
package com.brisavel.sabotage.ui.checkout

interface DeliveryValidation {
    fun isValid(isValid: Boolean)
}
