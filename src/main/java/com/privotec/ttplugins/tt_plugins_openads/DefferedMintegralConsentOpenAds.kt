/*
 * Holds a Mintegral consent decision that could not yet be applied, so it can be replayed later.
 * The two-argument constructor leaves isUA and isInEU false.
 */
package com.privotec.ttplugins.tt_plugins_openads

import android.util.Log

class DefferedMintegralConsentOpenAds {
    companion object {
        private val TAG = "DefferedMintegralConsentOpenAds"
    }
    var gotConsent: Boolean = false
    var isUA: Boolean = false
    var isInEU: Boolean = false
    var isCcpaJurisdiction: Boolean = false

    /**
     * The CCPA path in TTPForwardConsentOpenAds calls this with _isCcpaJurisdiction true.
     */
    constructor(_gotConsent: Boolean, _isCcpaJurisdiction: Boolean) {
        Log.d(TAG, "DefferedMintegralConsentOpenAds:")
        gotConsent = _gotConsent
        isCcpaJurisdiction = _isCcpaJurisdiction
    }

    /**
     * The GDPR path calls this with _isCcpaJurisdiction false.
     */
    constructor(_gotConsent: Boolean, _isUA: Boolean, _isInEU: Boolean, _isCcpaJurisdiction: Boolean) {
        Log.d(TAG, "DefferedMintegralConsentOpenAds:")
        gotConsent = _gotConsent
        isUA = _isUA
        isInEU = _isInEU
        isCcpaJurisdiction = _isCcpaJurisdiction
    }
}
