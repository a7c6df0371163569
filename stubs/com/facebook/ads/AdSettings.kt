// Stand-in for the Facebook Audience Network SDK: keeps what it was last given.
package com.facebook.ads

object AdSettings {
    var dataProcessingOptions: List<String>? = null
    var country = 0
    var state = 0

    fun setDataProcessingOptions(options: Array<String>) = setDataProcessingOptions(options, 0, 0)

    fun setDataProcessingOptions(options: Array<String>, country: Int, state: Int) {
        dataProcessingOptions = options.toList()
        this.country = country
        this.state = state
    }
}
