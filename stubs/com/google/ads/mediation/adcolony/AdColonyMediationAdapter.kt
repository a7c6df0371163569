// Stand-in for the AdColony mediation adapter and its app options: keeps what they were last given.
package com.google.ads.mediation.adcolony

object AdColonyMediationAdapter {
    private val appOptions = AdColonyAppOptions()

    fun getAppOptions() = appOptions
}

class AdColonyAppOptions {
    val privacyFrameworkRequired = mutableMapOf<String, Boolean>()
    val privacyConsentStrings = mutableMapOf<String, String>()
    var gdprConsentString: String? = null
    var gdprRequired: Boolean? = null

    fun setPrivacyFrameworkRequired(framework: String, required: Boolean) = apply { privacyFrameworkRequired[framework] = required }

    fun setPrivacyConsentString(framework: String, consent: String) = apply { privacyConsentStrings[framework] = consent }

    fun setGDPRConsentString(consent: String) = apply { gdprConsentString = consent }

    fun setGDPRRequired(required: Boolean) = apply { gdprRequired = required }
}
