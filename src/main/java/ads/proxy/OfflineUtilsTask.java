/*
 * Obtains an offline-utils object from a dynamically loaded creator or from an AdsCreator.
 * runFallback returns null and local failures also return null, so callers must check the result.
 */
package ads.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzbso;
import com.google.android.gms.internal.ads.zzbsr;
import com.google.android.gms.internal.ads.zzcaw;
import com.google.android.gms.internal.ads.zzcax;

import wrapper.ObjectWrapper;

public final class OfflineUtilsTask extends BrokerTask
{
    public final Context context;
    public final zzbou creatorBinder;

    public OfflineUtilsTask(Context context, zzbou creatorBinder) {
        this.context = context;
        this.creatorBinder = creatorBinder;
    }

    @Override
    public final Object runLocal() {
        ObjectWrapper objectWrapper = new ObjectWrapper(context);
        zzbso offlineUtils = null;
        try {
            // OFFLINE_UTILS is index 2, converted by zzbsq.zzb, hence the cast to zzbsr; zzcaw,
            // RemoteException and NullPointerException are swallowed without a report.
            return ((zzbsr) zzcax.zzb(context, "com.google.android.gms.ads.DynamiteOfflineUtilsCreatorImpl", CreatorSelector.OFFLINE_UTILS)).zze(objectWrapper, creatorBinder, 233702000);
        } catch (zzcaw | RemoteException | NullPointerException e) {
            return offlineUtils;
        }
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        return creator.createOfflineUtils(new ObjectWrapper(context), creatorBinder, 233702000);
    }

    @Override
    public final Object runFallback() {
        return null;
    }
}
