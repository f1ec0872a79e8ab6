// Stand-in for the Salesforce Marketing Cloud SDK (not served): an outside push service that records the profile id, profile attributes and push state the app sets.
package com.salesforce.marketingcloud.sfmcsdk

class SFMCSdk private constructor() {
    val identity = Identity()
    private val pushModule = PushModule()

    /** Hands the push module to the block. */
    fun mp(block: (PushModule) -> Unit) = block(pushModule)

    class Identity internal constructor() {
        // Values are only recorded here, a property the SDK lacks, whereas the SDK sends profile
        // id and attributes with the device's registration.
        var recordedProfileId: String? = null
            private set
        val recordedAttributes: MutableMap<String, String> = linkedMapOf()

        fun setProfileId(profileId: String) {
            recordedProfileId = profileId
        }

        fun setProfileAttribute(key: String, value: String) {
            recordedAttributes[key] = value
        }
    }

    class PushModule internal constructor() {
        val pushMessageManager = PushMessageManager()
    }

    class PushMessageManager internal constructor() {
        var isPushEnabled = false
            private set

        fun enablePush() {
            isPushEnabled = true
        }
    }

    companion object {
        private val sdk = SFMCSdk()

        /** The SDK is ready at once: the block runs with the one instance. */
        @JvmStatic
        fun requestSdk(ready: (SFMCSdk) -> Unit) = ready(sdk)
    }
}
