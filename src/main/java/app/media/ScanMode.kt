package app.media

/** How much of one kind of media (audio or video) the app may read: all of it, only what the user chose, or none. */
enum class ScanMode {
    FULL,
    LIMITED,
    NONE;

    /** Any access lets the list show something. */
    fun isGranted(): Boolean = this != NONE

    /** Anything short of full access may still be asked for. */
    fun needsPermission(): Boolean = this != FULL
}
