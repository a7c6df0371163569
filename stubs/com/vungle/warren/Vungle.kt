// Stand-in for the Vungle SDK: keeps the CCPA status it was last given.
package com.vungle.warren

object Vungle {
    enum class Consent { OPTED_IN, OPTED_OUT }

    var ccpaStatus: Consent? = null

    fun updateCCPAStatus(status: Consent) { ccpaStatus = status }
}
