/*
 * Pairs a nullable installation id with its nullable auth token as value data.
 */
package app.tasks2

public data class InstallationId(
    @JvmField public val fid: String?,
    @JvmField public val authToken: String?,
) {
    public override fun toString(): String = "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
}
