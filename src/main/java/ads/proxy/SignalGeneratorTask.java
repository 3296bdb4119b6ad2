/*
 * Obtains a signal generator from a dynamically loaded creator class or from an AdsCreator.
 * runFallback returns null and local failures return null too, so callers must handle null.
 */
package ads.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzbzk;
import com.google.android.gms.internal.ads.zzbzn;
import com.google.android.gms.internal.ads.zzcaw;
import com.google.android.gms.internal.ads.zzcax;

import wrapper.ObjectWrapper;

public final class SignalGeneratorTask extends BrokerTask
{
    public final Context context;
    public final zzbou creatorBinder;

    public SignalGeneratorTask(Context context, zzbou creatorBinder) {
        this.context = context;
        this.creatorBinder = creatorBinder;
    }

    @Override
    public final Object runLocal() {
        ObjectWrapper objectWrapper = new ObjectWrapper(context);
        zzbzk signalGenerator = null;
        try {
            // SIGNAL_GENERATOR is index 1, converted by zzbzm.zzb, hence the cast to zzbzn; zzcaw,
            // RemoteException and NullPointerException are swallowed without a report.
            return ((zzbzn) zzcax.zzb(context, "com.google.android.gms.ads.DynamiteSignalGeneratorCreatorImpl", CreatorSelector.SIGNAL_GENERATOR)).zze(objectWrapper, creatorBinder, 233702000);
        } catch (zzcaw | RemoteException | NullPointerException e) {
            return signalGenerator;
        }
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        return creator.createSignalGenerator(new ObjectWrapper(context), creatorBinder, 233702000);
    }

    @Override
    public final Object runFallback() {
        return null;
    }
}
