/*
 * Client proxy that forwards onMuteThisAd over the binder.
 */
package ads.proxy;

import android.os.IBinder;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaum;

public final class MuteThisAdListenerProxy extends zzaum implements MuteThisAdListener
{
    @Override
    public final void onMuteThisAd() throws RemoteException {
        // Sends transaction code 1 with the parcel from zza() and no further arguments.
        zzbh(1, zza());
    }

    public MuteThisAdListenerProxy(IBinder binder, String str)
    {
        super(binder, str);
    }
}
