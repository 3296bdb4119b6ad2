// SCAFFOLD: stands for the app's remote-config flags until the remote-config stand-in is in the
// build; every flag answers the default of an unset remote-config boolean (off).
package flags

class FeatureFlags {
    fun isEnabled(key: String): Boolean = false

    companion object {
        val shared = FeatureFlags()
    }
}
