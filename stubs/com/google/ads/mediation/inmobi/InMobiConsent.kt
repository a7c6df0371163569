// Stand-in for the InMobi mediation adapter's consent: keeps what it was last given.
package com.google.ads.mediation.inmobi

import org.json.JSONObject

object InMobiConsent {
    var consent: JSONObject? = null

    fun updateGDPRConsent(consent: JSONObject) { this.consent = consent }
}
