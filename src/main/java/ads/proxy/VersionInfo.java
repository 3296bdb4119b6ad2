/*
 * Binder contract exposing two version strings, SDK and build, each fetched remotely.
 */
package ads.proxy;

import android.os.IInterface;
import android.os.RemoteException;

public interface VersionInfo extends IInterface
{
    String getSdkVersion() throws RemoteException;
    String getBuildVersion() throws RemoteException;
}
