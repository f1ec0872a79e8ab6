/*
 * A reply to an OTP request, with the code and a registered flag.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class SendOtpResponse(val code:String, val registered:Boolean)
