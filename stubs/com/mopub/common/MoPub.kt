// Stand-in for the MoPub SDK and its personal-information manager: keeps what it was last given.
package com.mopub.common

object MoPub {
    private val personalInfoManager = PersonalInfoManager()

    /**
     * Always returns the manager here, while MoPub returns null until its SDK is initialized.
     */
    fun getPersonalInformationManager(): PersonalInfoManager? = personalInfoManager
}

class PersonalInfoManager {
    var consentGranted: Boolean? = null

    fun grantConsent() { consentGranted = true }

    fun revokeConsent() { consentGranted = false }
}
