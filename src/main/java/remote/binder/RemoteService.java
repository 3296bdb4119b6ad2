/*
 * Marker binder interface shared by the proxy and stub types.
 */
package remote.binder;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
