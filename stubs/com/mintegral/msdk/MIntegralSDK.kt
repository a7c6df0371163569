// Stand-in for the Mintegral SDK: not loaded until the host sets its status to COMPLETED; keeps
// what it was last given.
package com.mintegral.msdk

import android.content.Context

class MIntegralSDK {
    enum class PLUGIN_LOAD_STATUS { INITIAL, COMPLETED }

    var status = PLUGIN_LOAD_STATUS.INITIAL
    val userPrivateInfoTypes = mutableMapOf<String, Int>()
    var doNotTrackStatus: Boolean? = null

    fun setUserPrivateInfoType(context: Context, key: String, status: Int) { userPrivateInfoTypes[key] = status }

    fun setDoNotTrackStatus(doNotTrack: Boolean) { doNotTrackStatus = doNotTrack }
}
