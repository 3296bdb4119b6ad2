/*
 * Client-side binder proxy that forwards the ad-inspector-closed event as transaction code 1, the
 * only code AdInspectorClosedListenerStub accepts.
 */
package ads.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzaum;
import com.google.android.gms.internal.ads.zzauo;

public final class AdInspectorClosedListenerProxy extends zzaum implements AdInspectorClosedListener
{
    public AdInspectorClosedListenerProxy(IBinder binder, String str) {
        super(binder, str);
    }

    @Override
    public final void onAdInspectorClosed(zze info) throws RemoteException
    {
        Parcel data = zza();
        // Writes info into the parcel from zza(), where the stub reads it back with zze.CREATOR.
        zzauo.zzd(data, info);
        zzbh(1, data);
    }
}
