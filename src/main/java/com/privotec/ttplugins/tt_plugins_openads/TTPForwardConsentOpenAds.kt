/*
 * Forwards one user consent decision to several ad network SDKs, using either CCPA-style or
 * GDPR-style settings as isCcpaJurisdiction selects. setConsent is the public entry point: it
 * skips calls that repeat the last consent value, then calls the per-network setters one after
 * another. Most GDPR setters also log a forwardConsentMode event through the optional Analytics,
 * and the CCPA setters log nothing. Mintegral is handled differently: if its SDK has not finished
 * loading, the decision is stored in mDefferedMintegralConsent. It must then be replayed later by
 * calling setDefferedMintegralConsent.
 */
package com.privotec.ttplugins.tt_plugins_openads

import android.content.Context
import android.util.Log
import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.ads.AdSettings
import com.google.ads.mediation.adcolony.AdColonyMediationAdapter
import com.google.ads.mediation.inmobi.InMobiConsent
import com.ironsource.mediationsdk.IronSource
import com.mintegral.msdk.MIntegralSDK
import com.mintegral.msdk.out.MIntegralSDKFactory
import com.mopub.common.MoPub
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.unity3d.ads.metadata.MetaData
import com.vungle.mediation.VungleConsent
import com.vungle.warren.Vungle
import org.json.JSONException
import org.json.JSONObject

class TTPForwardConsentOpenAds {
    companion object {
        private val TAG = "TTPForwardConsentOpenAds"
        /**
         * The shared instance keeps one mConsentMode and one pending Mintegral decision across all
         * callers that use it.
         */
        val instance = TTPForwardConsentOpenAds()
    }

    // -1 = not set yet, 0 = no consent, 1 = consent
    private var mConsentMode = -1
    /**
     * Non-null only while a Mintegral setting waits for the SDK to load. A successful apply clears
     * it, and each new deferral overwrites it, so only the latest pending decision is kept.
     */
    private var mDefferedMintegralConsent: DefferedMintegralConsentOpenAds? = null

    /**
     * Builds a JSON event with the network name and the three flags, with isInEU logged as
     * isConsentRequired. Does nothing when analytics is null. A JSONException is printed and
     * swallowed, so the remaining SDK setters still run.
     */
    private fun forwardConsentMode(analytics: Analytics?, provider: String, isUA: Boolean,
                                   gotConsent : Boolean, isInEU : Boolean) {
        analytics?.let {
            try {
                val logObject = JSONObject()
                logObject.put("adNetwork", provider)
                logObject.put("isConsentRequired", isInEU)
                logObject.put("isUnderAge", isUA)
                logObject.put("requestPersonalizedAds", gotConsent)
                it.logEvent(1L, "forwardConsentMode", logObject, false, true)
            } catch (e: JSONException) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Marks the CCPA framework as required on the AdColony app options and sets the consent string
     * to "1" with consent or "0" without.
     */
    private fun setConsentAdColonyCCPA(gotConsent : Boolean) {
        Log.d(TAG, "setConsentAdColonyCCPA gotConsent ${if (gotConsent) "YES" else "NO"}")
        AdColonyMediationAdapter.getAppOptions()
                .setPrivacyFrameworkRequired("CCPA", true)
                .setPrivacyConsentString("CCPA", if (gotConsent) "1" else "0")
    }

    private fun setConsentApplovin(ctx: Context, gotConsent : Boolean, isUA: Boolean, isInEU : Boolean, analytics: Analytics?) {
        Log.d(TAG, "setConsentApplovin gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        AppLovinPrivacySettings.setHasUserConsent(gotConsent, ctx);

        AppLovinPrivacySettings.setIsAgeRestrictedUser(isUA, ctx);

        forwardConsentMode(analytics, "applovin", isUA, gotConsent, isInEU)
    }

    /**
     * Covers six networks: Facebook, AdColony, IronSource, Vungle, Unity Ads and Mintegral. Unlike
     * the GDPR path it logs no analytics events and does not touch AppLovin, MoPub or InMobi.
     */
    private fun setConsentCCPA(ctx: Context, gotConsent : Boolean) {
        Log.d(TAG, "setConsentCCPA:: ")
        setConsentFacebookCCPA(gotConsent)
        setConsentAdColonyCCPA(gotConsent)
        setConsentIronSourceCCPA(gotConsent)
        setConsentVungleCCPA(gotConsent)
        setConsentUnityAdsCCPA(ctx, gotConsent)
        setConsentMintegralCCPA(gotConsent)
    }

    private fun setConsentFacebookCCPA(gotConsent : Boolean) {
        Log.d(TAG, "setConsentFacebookCCPA gotConsent ${if (gotConsent) "YES" else "NO"}")
        // With consent, an empty options array is passed. Without consent, "LDU" is passed
        // together with two fixed numeric arguments.
        if(gotConsent) {
            AdSettings.setDataProcessingOptions(arrayOf())
        }else {
            AdSettings.setDataProcessingOptions(arrayOf("LDU"), 1, 1000)
        }
    }

    /**
     * Sets eight networks in turn, then logs one more event under "admob" with no matching SDK
     * call. consentStr reaches only Vungle and AdColony, and Mintegral may be deferred rather than
     * applied.
     */
    private fun setConsentGDPR(ctx: Context, gotConsent: Boolean, isUA: Boolean,
            consentStr: String, isInEU : Boolean, analytics: Analytics?) {
        Log.d(TAG, "setConsentGDPR:: ")
        setConsentApplovin(ctx, gotConsent, isUA, isInEU, analytics)
        setConsentIronSource(gotConsent, isUA, isInEU, analytics)
        setConsentVungle(gotConsent, isUA, consentStr, isInEU, analytics)
        setConsentUnityAds(ctx, gotConsent, isUA, isInEU, analytics)
        setConsentMopub(gotConsent, isUA, isInEU, analytics)
        setConsentAdColony(gotConsent, isUA, consentStr, isInEU, analytics)
        setConsentInMobi(gotConsent, isUA, isInEU, analytics)
        setConsentMintegral(ctx, gotConsent, isUA, isInEU, analytics)
        forwardConsentMode(analytics, "admob", isUA, gotConsent, isInEU)
    }

    /**
     * The "gdpr" key is always "1" whatever isInEU is. The object is sent to InMobi even if a put
     * threw.
     */
    private fun setConsentInMobi(gotConsent:Boolean, isUA: Boolean, isInEU: Boolean,
                                 analytics: Analytics?) {
        Log.d(TAG, "setConsentInMobi gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        var consentObj = JSONObject()
        try {
            consentObj.put("gdpr_consent_available", gotConsent)
            consentObj.put("gdpr", "1")
        } catch (e: JSONException) {
            e.printStackTrace()
        }
        InMobiConsent.updateGDPRConsent(consentObj)

        forwardConsentMode(analytics, "inmobi", isUA, gotConsent, isInEU)
    }

    private fun setConsentIronSource(gotConsent : Boolean, isUA: Boolean, isInEU : Boolean,
                                     analytics: Analytics?) {
        Log.d(TAG, "setConsentIronSource gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        IronSource.setConsent(gotConsent)

        forwardConsentMode(analytics, "ironsource", isUA, gotConsent, isInEU)
    }

    private fun setConsentIronSourceCCPA(gotConsent : Boolean) {
        Log.d(TAG, "setConsentIronSourceCCPA gotConsent ${if (gotConsent) "YES" else "NO"}")
        // do_not_sell is the inverse of consent: consent gives "NO" and no consent gives "YES".
        IronSource.setMetaData("do_not_sell", if(gotConsent) "NO" else "YES")
    }

    /**
     * Only a fully loaded SDK receives the setting. Otherwise the decision is stored with
     * isCcpaJurisdiction false, so setDefferedMintegralConsent replays it through this same
     * method. The analytics event is logged only when the setting is actually applied.
     */
    private fun setConsentMintegral(ctx: Context, gotConsent : Boolean, isUA: Boolean, isInEU : Boolean,
                                    analytics: Analytics?) {
        val sdk = MIntegralSDKFactory.getMIntegralSDK()
        if (sdk.status == MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            Log.d(TAG, "setConsentMintegral gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
            // authority_all_info is set to 1 with consent and 0 without.
            sdk.setUserPrivateInfoType(ctx, "authority_all_info", if(gotConsent) 1 else 0)
            forwardConsentMode(analytics, "mintegral", isUA, gotConsent, isInEU)
            mDefferedMintegralConsent = null
        } else {
            mDefferedMintegralConsent = DefferedMintegralConsentOpenAds(gotConsent, isUA, isInEU, false)
        }
    }

    /**
     * This is the CCPA counterpart. Do-not-track is the inverse of consent, and a deferred record
     * is stored with isCcpaJurisdiction true. No analytics event is logged.
     */
    private fun setConsentMintegralCCPA(gotConsent : Boolean) {
        val sdk = MIntegralSDKFactory.getMIntegralSDK()
        if (sdk.status == MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED) {
            Log.d(TAG, "setConsentMintegralCCPA gotConsent ${if (gotConsent) "YES" else "NO"}")
            sdk.setDoNotTrackStatus(!gotConsent)
            mDefferedMintegralConsent = null
        } else {
            mDefferedMintegralConsent = DefferedMintegralConsentOpenAds(gotConsent, true)
        }
    }

    private fun setConsentMopub(gotConsent : Boolean, isUA: Boolean, isInEU : Boolean, analytics: Analytics?) {
        Log.d(TAG, "setConsentMopub gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        val personalInfoManager = MoPub.getPersonalInformationManager()
        // If MoPub returns no manager, consent is left unchanged, but the event below is still
        // logged.
        if (personalInfoManager != null) {
            if (gotConsent) {
                personalInfoManager.grantConsent()
            } else {
                personalInfoManager.revokeConsent()
            }
        }

        forwardConsentMode(analytics, "mopub", isUA, gotConsent, isInEU)
    }

    private fun setConsentUnityAds(ctx: Context, gotConsent : Boolean, isUA: Boolean, isInEU : Boolean, analytics: Analytics?) {
        Log.d(TAG, "setConsentUnityAds gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        val metaData = MetaData(ctx)
        // The GDPR path uses the key gdpr.consent, while the CCPA path uses privacy.consent. The
        // values are applied only by commit().
        metaData.set("gdpr.consent", gotConsent)
        metaData.commit()

        forwardConsentMode(analytics, "unityads", isUA, gotConsent, isInEU)
    }

    private fun setConsentUnityAdsCCPA(ctx: Context, gotConsent : Boolean) {
        Log.d(TAG, "setConsentUnityAdsCCPA gotConsent ${if (gotConsent) "YES" else "NO"}")
        val metaData = MetaData(ctx);
        metaData.set("privacy.consent",  gotConsent);
        metaData.commit();
    }

    private fun setConsentVungle(gotConsent : Boolean, isUA: Boolean, consentStr: String, isInEU : Boolean, analytics: Analytics?) {
        Log.d(TAG, "setConsentVungle gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        // consentStr is the string that setConsent receives as version.
        VungleConsent.updateConsentStatus(if(gotConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT, consentStr)

        forwardConsentMode(analytics, "vungle", isUA, gotConsent, isInEU)
    }

    private fun setConsentVungleCCPA(gotConsent : Boolean) {
        Log.d(TAG, "setConsentVungleCCPA gotConsent ${if (gotConsent) "YES" else "NO"}")
        Vungle.updateCCPAStatus(if(gotConsent) Vungle.Consent.OPTED_IN else Vungle.Consent.OPTED_OUT)
    }

    /**
     * Worked example: the first call with gotConsent true stores mode 1 and applies it. A second
     * call with true returns early. A later call with false stores mode 0 and applies again. The
     * check ignores isUA, isInEU, version and isCcpaJurisdiction, so changing only those after the
     * first call has no effect.
     */
    fun setConsent(context: Context, gotConsent: Boolean, isUA: Boolean,
                   version: String, isInEU: Boolean, analytics: Analytics?, isCcpaJurisdiction : Boolean) {
        val prevConsentMode = mConsentMode
        if (prevConsentMode != -1 && (prevConsentMode == 1) == gotConsent) {
            Log.d(TAG, "setConsent No need to set consent - consent has not changed.")
            return
        }
        // The mode is stored before any SDK call. If a setter throws, the new mode stays recorded
        // and later identical calls are skipped.
        mConsentMode = if (gotConsent) 1 else 0
        
        if(isCcpaJurisdiction) {
            setConsentCCPA(context, gotConsent)
        } else {
            setConsentGDPR(context, gotConsent, isUA, version, isInEU, analytics)
        }
    }

    /**
     * version is used as the GDPR consent string on the shared AdColony app options, and
     * gotConsent is what setGDPRRequired receives.
     */
    protected fun setConsentAdColony(gotConsent : Boolean, isUA : Boolean, version: String, isInEU : Boolean, analytics: Analytics?) {
        Log.d(TAG, "setConsentAdColony gotConsent ${if (gotConsent) "YES" else "NO"} isUA ${if (!isUA) "NO" else "YES"}")
        val appOptions = AdColonyMediationAdapter.getAppOptions()
        appOptions.setGDPRConsentString(version)
        appOptions.setGDPRRequired(gotConsent)

        forwardConsentMode(analytics, "adcolony", isUA, gotConsent, isInEU)
    }

    /**
     * Call this once the Mintegral SDK may have loaded. It returns at once when nothing is
     * pending. Otherwise it replays the pending decision through the matching setter, which clears
     * the record if the SDK is now loaded or stores it again if it is not.
     */
    fun setDefferedMintegralConsent(context: Context, analytics: Analytics) {
        if (mDefferedMintegralConsent == null) {
            return
        }
        Log.d(TAG, "setDefferedMintegralConsent:: ")
        mDefferedMintegralConsent?.let {
            // The path is chosen by the flag saved at deferral time, not by the current
            // jurisdiction.
            if (it.isCcpaJurisdiction) {
                setConsentMintegralCCPA(it.gotConsent)
            } else {
                setConsentMintegral(context, it.gotConsent, it.isUA, it.isInEU, analytics)
            }
        }
    }
}
