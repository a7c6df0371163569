// Stand-in for the Vungle mediation adapter's consent: keeps what it was last given.
package com.vungle.mediation

import com.vungle.warren.Vungle

object VungleConsent {
    var status: Vungle.Consent? = null
    var version: String? = null

    fun updateConsentStatus(status: Vungle.Consent, version: String) {
        this.status = status
        this.version = version
    }
}
