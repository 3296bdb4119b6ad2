/*
 * Immutable pair of a name string and an int version.
 */
package app.identity;

public final class NameAndVersion {

    public final String name;
    public final int version;

    public NameAndVersion(String str, int i) {
        this.name = str;
        this.version = i;
    }
}
