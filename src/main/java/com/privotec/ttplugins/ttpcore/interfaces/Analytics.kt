/*
 * Declares the single callback through which the plug-in core reports each named event, with its
 * JSON parameters and two flags.
 */
package com.privotec.ttplugins.ttpcore.interfaces

import org.json.JSONObject

/**
 * The plug-in core's analytics. The caller hands in its implementation.
 */
interface Analytics {
    fun logEvent(eventType: Long, eventName: String, eventParams: JSONObject, timed: Boolean, ttpInternal: Boolean)
}
