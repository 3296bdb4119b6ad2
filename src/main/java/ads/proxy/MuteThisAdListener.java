/*
 * Binder contract for the single mute-this-ad callback, which may throw RemoteException.
 */
package ads.proxy;

import android.os.IInterface;
import android.os.RemoteException;

public interface MuteThisAdListener extends IInterface
{
    void onMuteThisAd() throws RemoteException;
}
