// Stand-in for the Unity Ads metadata: what commit() stores stays readable in MetaData.committed.
package com.unity3d.ads.metadata

import android.content.Context

class MetaData(context: Context) {
    companion object {
        val committed = mutableMapOf<String, Any>()
    }
    private val entries = mutableMapOf<String, Any>()

    fun set(key: String, value: Any) { entries[key] = value }

    fun commit() { committed.putAll(entries) }
}
