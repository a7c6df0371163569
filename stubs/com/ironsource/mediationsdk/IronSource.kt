// Stand-in for the IronSource SDK: keeps what it was last given.
package com.ironsource.mediationsdk

object IronSource {
    var consent: Boolean? = null
    val metaData = mutableMapOf<String, String>()

    fun setConsent(consent: Boolean) { this.consent = consent }

    fun setMetaData(key: String, value: String) { metaData[key] = value }
}
