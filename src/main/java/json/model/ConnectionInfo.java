/*
 * Immutable value object holding nine connection attributes, each set once by the constructor and
 * exposed as a public final field.
 */
package json.model;

import status.Status;

public final class ConnectionInfo {
    public final String name;
    public final String token;
    public final String packageName;
    public final String version;
    public final Status status;
    public final String locale;
    public final String region;
    public final String source;
    public final int code;

    /**
     * No argument is checked, so null strings or a null status are stored as given, and code keeps
     * any int including zero or negatives.
     */
    public ConnectionInfo(
        String name,
        String token,
        String packageName,
        String version,
        Status status,
        String locale,
        String region,
        String source,
        int code
    ) {
        this.name = name;
        this.token = token;
        this.packageName = packageName;
        this.version = version;
        this.status = status;
        this.locale = locale;
        this.region = region;
        this.source = source;
        this.code = code;
    }
}
