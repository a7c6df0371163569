// Stand-in for the Mintegral SDK factory: hands out one shared SDK object.
package com.mintegral.msdk.out

import com.mintegral.msdk.MIntegralSDK

object MIntegralSDKFactory {
    private val sdk = MIntegralSDK()

    fun getMIntegralSDK() = sdk
}
