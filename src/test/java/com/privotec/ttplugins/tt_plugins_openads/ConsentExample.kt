/*
 * Drives the shared TTPForwardConsentOpenAds instance through four steps: a GDPR grant, the
 * identical call again, a CCPA withdrawal and a deferred Mintegral update. After each step it
 * prints what the stub SDKs last received. The stubs are process-wide objects, so each printout
 * shows the state built up over all earlier steps, not just the latest call. Analytics events are
 * echoed as they arrive.
 */
package com.privotec.ttplugins.tt_plugins_openads

import com.applovin.sdk.AppLovinPrivacySettings
import com.facebook.ads.AdSettings
import com.ironsource.mediationsdk.IronSource
import com.mintegral.msdk.MIntegralSDK
import com.mintegral.msdk.out.MIntegralSDKFactory
import com.privotec.ttplugins.ttpcore.interfaces.Analytics
import com.unity3d.ads.metadata.MetaData
import com.vungle.warren.Vungle
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/**
 * The start: plays the game's plug-in core, with Robolectric's application as its Context.
 * Run with `mvn -q test -Dtest=ConsentExample`. It asserts nothing.
 */
@RunWith(RobolectricTestRunner::class)
class ConsentExample {
    /**
     * Prints each event instead of sending it; since step runs after each consent call, a call's
     * events appear just above its step header.
     */
    private val analytics = object : Analytics {
        override fun logEvent(eventType: Long, eventName: String, eventParams: JSONObject, timed: Boolean, ttpInternal: Boolean) {
            println("  analytics: $eventName $eventParams")
        }
    }

    /**
     * Fetches Mintegral through its factory on every step; the factory always hands out the same
     * object, so the status change made before the last step shows up here.
     */
    private fun step(name: String) {
        val mintegral = MIntegralSDKFactory.getMIntegralSDK()
        println("== $name")
        println("  AppLovin consent ${AppLovinPrivacySettings.hasUserConsent}, IronSource consent ${IronSource.consent} metadata ${IronSource.metaData}")
        println("  Facebook data processing ${AdSettings.dataProcessingOptions}, Vungle CCPA ${Vungle.ccpaStatus}, Unity Ads ${MetaData.committed}")
        println("  Mintegral ${mintegral.status}: private info ${mintegral.userPrivateInfoTypes}, do not track ${mintegral.doNotTrackStatus}")
    }

    @Test
    fun run() {
        ShadowLog.stream = System.out
        val context = RuntimeEnvironment.getApplication()
        val consent = TTPForwardConsentOpenAds.instance

        consent.setConsent(context, true, false, "1.0", true, analytics, false)
        step("GDPR: consent given in the EU")
        // Identical arguments again; the tests expect such a repeat to add no events.
        consent.setConsent(context, true, false, "1.0", true, analytics, false)
        step("GDPR: the same call again (skipped)")
        // The last argument set to true takes the CCPA path. Mintegral is still INITIAL here, so
        // the tests expect its do-not-track flag to stay null until the deferred call below.
        consent.setConsent(context, false, false, "1.0", false, analytics, true)
        step("CCPA: consent withdrawn")
        // Marks Mintegral as loaded, which setDefferedMintegralConsent needs before it applies
        // anything.
        MIntegralSDKFactory.getMIntegralSDK().status = MIntegralSDK.PLUGIN_LOAD_STATUS.COMPLETED
        consent.setDefferedMintegralConsent(context, analytics)
        step("Mintegral loaded: deferred consent applied")
    }
}
