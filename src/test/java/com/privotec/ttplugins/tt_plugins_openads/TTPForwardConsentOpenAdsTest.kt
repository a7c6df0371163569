/*
 * Checks how TTPForwardConsentOpenAds spreads one consent decision over the stub ad SDKs and which
 * analytics events it logs. Each test makes consent calls, then reads back what the stubs stored,
 * while the analytics callback collects event parameters in logging order. The tests expect
 * Mintegral to receive consent only once its load status is COMPLETED, either at call time or
 * through a later setDefferedMintegralConsent call.
 */
package com.privotec.ttplugins.tt_plugins_openads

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
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class TTPForwardConsentOpenAdsTest {
    private val context = RuntimeEnvironment.getApplication()
    /**
     * JUnit builds a new test object for each test method, so every test starts with a fresh
     * consent forwarder and an empty events list.
     */
    private val consent = TTPForwardConsentOpenAds()
    /**
     * The factory's shared SDK object outlives each test, hence the reset in mintegralNotLoaded.
     */
    private val mintegral = MIntegralSDKFactory.getMIntegralSDK()
    private val events = mutableListOf<JSONObject>()
    private val analytics = object : Analytics {
        override fun logEvent(eventType: Long, eventName: String, eventParams: JSONObject, timed: Boolean, ttpInternal: Boolean) {
            // Any event with another type, name or flags fails the test right inside the callback;
            // only the parameters are kept.
            assertEquals("1 forwardConsentMode false true", "$eventType $eventName $timed $ttpInternal")
            events.add(eventParams)
        }
    }

    /**
     * Lists the adNetwork of each kept event in logging order; getString throws if an event lacks
     * that key.
     */
    private fun networks() = events.map { it.getString("adNetwork") }

    /**
     * Runs before each test and puts Mintegral back to not loaded with nothing stored, so one
     * test's COMPLETED status or values cannot carry into the next.
     */
    @Before
    fun mintegralNotLoaded() {
        mintegral.status = MIntegralSDK.PLUGIN_LOAD_STATUS.INITIAL
        mintegral.userPrivateInfoTypes.clear()
        mintegral.doNotTrackStatus = null
    }

    @Test
    fun gdprReachesEveryNetworkAndLogsOneEventEach() {
        // Mintegral is still INITIAL here, so its map stays empty and no mintegral event appears
        // below.
        consent.setConsent(context, true, false, "1.0", true, analytics, false)

        assertEquals(true, AppLovinPrivacySettings.hasUserConsent)
        assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser)
        assertEquals(true, IronSource.consent)
        assertEquals(Vungle.Consent.OPTED_IN, VungleConsent.status)
        assertEquals("1.0", VungleConsent.version)
        assertEquals(true, MetaData.committed["gdpr.consent"])
        // The stub's getter is declared nullable, hence the !!.
        assertEquals(true, MoPub.getPersonalInformationManager()!!.consentGranted)
        val adColony = AdColonyMediationAdapter.getAppOptions()
        assertEquals("1.0 true", "${adColony.gdprConsentString} ${adColony.gdprRequired}")
        // Compared as text, so the key order is checked as well as the values.
        assertEquals("""{"gdpr_consent_available":true,"gdpr":"1"}""", InMobiConsent.consent.toString())
        assertTrue(mintegral.userPrivateInfoTypes.isEmpty())
        // Eight networks log one event each, in this fixed order; admob is logged although this
        // test reads back no AdMob setting.
        assertEquals(listOf("applovin", "ironsource", "vungle", "unityads", "mopub", "adcolony", "inmobi", "admob"), networks())
        assertEquals("""{"adNetwork":"applovin","isConsentRequired":true,"isUnderAge":false,"requestPersonalizedAds":true}""",
                events[0].toString())
    }

    @Test
    fun ccpaReachesItsNetworksWithoutEvents() {
        // Mintegral is marked loaded first, so the CCPA call sets its do-not-track flag directly.
        mintegral.status = MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED
        consent.setConsent(context, false, false, "1.0", true, analytics, true)

        // Expects the option list plus the country and state numbers, which only the stub's
        // three-argument overload can set to non-zero values.
        assertEquals("[LDU] 1 1000", "${AdSettings.dataProcessingOptions} ${AdSettings.country} ${AdSettings.state}")
        val adColony = AdColonyMediationAdapter.getAppOptions()
        assertEquals(true, adColony.privacyFrameworkRequired["CCPA"])
        assertEquals("0", adColony.privacyConsentStrings["CCPA"])
        assertEquals("YES", IronSource.metaData["do_not_sell"])
        assertEquals(Vungle.Consent.OPTED_OUT, Vungle.ccpaStatus)
        assertEquals(false, MetaData.committed["privacy.consent"])
        assertEquals(true, mintegral.doNotTrackStatus)
        // CCPA forwarding is expected to log nothing, even with analytics given.
        assertTrue(events.isEmpty())
    }

    @Test
    fun repeatedConsentIsSkippedAndChangedGoesThroughWithoutAnalytics() {
        // With Mintegral loaded, the first GDPR call logs nine events: the eight from the GDPR
        // test plus mintegral.
        mintegral.status = MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED
        consent.setConsent(context, true, false, "1.0", true, analytics, false)
        assertEquals(9, events.size)

        // Differs only in the second argument, yet the test expects a skip: the AppLovin age flag
        // keeps its false value and no events are added.
        consent.setConsent(context, true, true, "1.0", true, analytics, false)
        assertEquals(false, AppLovinPrivacySettings.isAgeRestrictedUser)
        assertEquals(9, events.size)

        // Changed consent with null analytics: the new values reach the SDKs, including 0 under
        // authority_all_info for Mintegral, while the count stays at nine.
        consent.setConsent(context, false, true, "1.0", true, null, false)
        assertEquals(false, AppLovinPrivacySettings.hasUserConsent)
        assertEquals(true, AppLovinPrivacySettings.isAgeRestrictedUser)
        assertEquals(0, mintegral.userPrivateInfoTypes["authority_all_info"])
        assertEquals(9, events.size)
    }

    @Test
    fun deferredGdprMintegralConsentIsAppliedOnceLoaded() {
        // Mintegral is INITIAL, so both this GDPR call and the deferred call right after leave its
        // map empty.
        consent.setConsent(context, false, true, "1.0", true, analytics, false)
        consent.setDefferedMintegralConsent(context, analytics)
        assertTrue(mintegral.userPrivateInfoTypes.isEmpty())

        // Once Mintegral is loaded, the deferred call writes 0 for the refused consent and logs a
        // mintegral event after admob's, the ninth in all.
        mintegral.status = MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED
        consent.setDefferedMintegralConsent(context, analytics)
        assertEquals(0, mintegral.userPrivateInfoTypes["authority_all_info"])
        assertEquals(listOf("admob", "mintegral"), networks().takeLast(2))
        assertEquals("""{"adNetwork":"mintegral","isConsentRequired":true,"isUnderAge":true,"requestPersonalizedAds":false}""",
                events.last().toString())

        // A second deferred call adds no tenth event.
        consent.setDefferedMintegralConsent(context, analytics)
        assertEquals(9, events.size)
    }

    @Test
    fun deferredCcpaMintegralConsentIsAppliedOnceLoaded() {
        // Consent given on the CCPA path while Mintegral is INITIAL leaves its do-not-track flag
        // unset.
        consent.setConsent(context, true, false, "1.0", false, analytics, true)
        assertNull(mintegral.doNotTrackStatus)

        mintegral.status = MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED
        // After loading, the deferred call sets do-not-track to false, the opposite of the given
        // consent, and logs nothing because the path is CCPA.
        consent.setDefferedMintegralConsent(context, analytics)
        assertEquals(false, mintegral.doNotTrackStatus)
        assertTrue(events.isEmpty())
    }
}
