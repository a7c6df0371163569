// Stand-in for the AppLovin SDK: keeps what it was last given.
package com.applovin.sdk

import android.content.Context

object AppLovinPrivacySettings {
    /**
     * Readable fields here; the AppLovin SDK reads these flags back through methods that take a
     * Context.
     */
    var hasUserConsent: Boolean? = null
    var isAgeRestrictedUser: Boolean? = null

    fun setHasUserConsent(consent: Boolean, context: Context) { hasUserConsent = consent }

    fun setIsAgeRestrictedUser(restricted: Boolean, context: Context) { isAgeRestrictedUser = restricted }
}
