/*
 * Holds the license flags and claims; Invalid is a lazily built, shared unlicensed instance.
 */
package telriren

data class License(val isLicensed: Boolean, val isValid: Boolean, val claims: Map<String, Any?>) {
    companion object {
        val Invalid by lazy { License(false, false, mapOf()) }

        const val COLLECTION_FIELD_KEY = "collectionField"
    }
}
