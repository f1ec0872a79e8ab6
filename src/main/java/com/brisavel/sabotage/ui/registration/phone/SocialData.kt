package com.brisavel.sabotage.ui.registration.phone

import com.facebook.AccessToken

/**
 * What a Google or Facebook sign-in gave, collected for validateSocial / socialRegistration.
 */
class SocialData(
    var userId: String? = "",
    var socialName: String = "",
    var fbAccessToken: AccessToken? = null,
    var phone: String = "",
    var name: String? = "",
    var email: String? = ""
)
