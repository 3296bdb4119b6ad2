/*
 * Wraps an IBinder and a descriptor string through the zzaum superclass and implements AdsBinder
 * by passing each call to zzbh with a fixed integer: 1 for initialize, 2 for setAdInfo.
 */
package ads.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzaum;
import com.google.android.gms.internal.ads.zzauo;

public final class AdsBinderProxy extends zzaum implements AdsBinder {

    @Override
    public final void setAdInfo(zze adInfo) throws RemoteException {

        Parcel parcel = zza();
        // The ad info is written into the parcel before zzbh receives it, so this write has to
        // come first.
        zzauo.zzd(parcel, adInfo);
        zzbh(2, parcel);
    }

    @Override
    public final void initialize() throws RemoteException {

        zzbh(1, zza());
    }

    public AdsBinderProxy(IBinder iBinder, String str) {

        super(iBinder, str);
    }
}
