/*
 * Builds an H5 ads manager that reports events to an AdEventListener wrapped in zzbke. runLocal
 * loads the creator class by name through CreatorSelector.H5_ADS_MANAGER, runRemote calls
 * AdsCreator.createH5AdsManager with the same arguments, and runFallback returns a fresh zzbkr.
 */
package ads.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbke;
import com.google.android.gms.internal.ads.zzbkk;
import com.google.android.gms.internal.ads.zzbkn;
import com.google.android.gms.internal.ads.zzbkr;
import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzcaw;
import com.google.android.gms.internal.ads.zzcax;

import events.AdEventListener;
import wrapper.ObjectWrapper;

public final class H5AdsManagerTask extends BrokerTask
{
    public final Context context;
    public final zzbou creatorBinder;
   	public final AdEventListener callback;

    public H5AdsManagerTask(Context context, zzbou creatorBinder, AdEventListener callback)
    {
        this.context = context;
        this.creatorBinder = creatorBinder;
        this.callback = callback;
    }

    @Override
    public final Object runLocal() {
        ObjectWrapper objetowr = new ObjectWrapper(this.context);
        zzbkk objetopr = null;
        try {
            // H5_ADS_MANAGER is index 3, so the creator binder passes through zzbkm.zzb before the
            // cast to zzbkn.
            return ((zzbkn) zzcax.zzb(this.context, "com.google.android.gms.ads.DynamiteH5AdsManagerCreatorImpl", CreatorSelector.H5_ADS_MANAGER)).zze(objetowr, this.creatorBinder, 233702000, new zzbke(this.callback));
        } catch (zzcaw | RemoteException | NullPointerException e) {
            return objetopr;
        }
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        // Each call wraps the same callback in a new zzbke, so the local and remote paths report
        // to one listener.
        return creator.createH5AdsManager(new ObjectWrapper(this.context), this.creatorBinder, 233702000, new zzbke(this.callback));
    }

    @Override
    public final Object runFallback() {
        return new zzbkr();
    }
}
