package com.brisavel.sabotage.ui.checkout.payment.model

/**
 * The gateway's error code ("1".."19" have their own message) and its own error text.
 */
data class VelvetecError(val code: String, val message: String)
