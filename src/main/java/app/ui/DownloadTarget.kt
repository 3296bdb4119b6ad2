/*
 * Carries a download's scheme, host and port; only no-arg instances render them as a URL.
 */
package app.ui

class DownloadTarget(fileName: String, url: String, port: Int) {
    var scheme: String = ""
    var host: String = ""
    var port: Int = 0

    // Only instances made with the no-arg constructor print themselves as a URL
    private var printsAsUrl = false

    /**
     * Init runs before this body, so the fields start empty or 0.
     */
    constructor() : this("", "", 0) {
        printsAsUrl = true
    }
    init {
        scheme = fileName
        host = url
        this.port = port
    }

    override fun toString(): String {
        if (!printsAsUrl) {
            return super.toString()
        }
        val result = StringBuilder()
        result.append(scheme)
        result.append("://")
        val colon = host.indexOf(':')
        // A host containing a colon, such as ::1, is bracketed as an IPv6 literal.
        if (colon != -1)  {
            result.append('[')
            result.append(host)
            result.append(']')
        } else {
            result.append(host)
        }
        var port = port
        if (port == -1) {
            port = when (scheme) {
                "http" -> 80
                "https" -> 443
                else -> -1
            }
        }
        // The port is printed only when it differs from the scheme default: https with port -1 or
        // 443 gives no suffix, while port 8080 adds :8080.
        if (port != when (scheme) {
                "http" -> 80
                "https" -> 443
                else -> -1
            }
        ) {
            result.append(':')
            result.append(port)
        }
        return result.toString()
    }
}
