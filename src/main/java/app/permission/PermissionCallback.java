/*
 * A pair of callbacks reporting whether a requested permission was granted or refused.
 */
package app.permission;

public interface PermissionCallback {
    void permissionGranted();
    void permissionRefused();
}
