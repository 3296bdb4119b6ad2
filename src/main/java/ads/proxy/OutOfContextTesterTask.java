/*
 * Builds an out-of-context tester for a testing activity, gated by the zzje flag on both the local
 * and remote paths. In both paths, zzbci.zza runs on the activity before the flag is read. With
 * the flag off, each path returns null without touching a creator. The fallback reports
 * "out_of_context_tester" and returns null.
 */
package ads.proxy;

import android.os.RemoteException;

import com.google.android.gms.ads.OutOfContextTestingActivity;
import com.google.android.gms.internal.ads.zzbci;
import com.google.android.gms.internal.ads.zzbou;
import com.google.android.gms.internal.ads.zzbty;
import com.google.android.gms.internal.ads.zzcaw;
import com.google.android.gms.internal.ads.zzcax;

import wrapper.ObjectWrapper;

public final class OutOfContextTesterTask extends BrokerTask {
    public final OutOfContextTestingActivity activity;
    public final zzbou creatorBinder;

    public OutOfContextTesterTask(OutOfContextTestingActivity outOfContextTestingActivity, zzbou creatorBinder) {
        this.activity = outOfContextTestingActivity;
        this.creatorBinder = creatorBinder;
    }

    @Override
    public final Object runLocal() {
        ObjectWrapper objectWrapper = new ObjectWrapper(this.activity);
        zzbci.zza(this.activity);
        if (((Boolean) ClientSettings.instance.flags.zzb(zzbci.zzje)).booleanValue()) {
            try {
                // OUT_OF_CONTEXT_TESTER is index 0, whose CreatorSelector branch returns an
                // OutOfContextTesterProxy, which makes this cast hold.
                return ((OutOfContextTesterProxy) zzcax.zzb(this.activity, "com.google.android.gms.ads.DynamiteOutOfContextTesterCreatorImpl", CreatorSelector.OUT_OF_CONTEXT_TESTER)).createTester(objectWrapper, this.creatorBinder);
            } catch (zzcaw | RemoteException | NullPointerException e) {
                // Unlike the silent tasks, a failure here is logged against the activity under
                // "ClientApiBroker.getOutOfContextTester" before falling through to null.
                zzbty.zza(this.activity).zzf(e, "ClientApiBroker.getOutOfContextTester");
            }
        }
        return null;
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        OutOfContextTestingActivity outOfContextTestingActivity = this.activity;
        ObjectWrapper objectWrapper = new ObjectWrapper(outOfContextTestingActivity);
        zzbci.zza(this.activity);
        // The remote call passes 233702000, while the local createTester call takes no such
        // number.
        return !((Boolean) ClientSettings.instance.flags.zzb(zzbci.zzje)).booleanValue() ? null : creator.createOutOfContextTester(objectWrapper, this.creatorBinder, 233702000);
    }

    @Override
    public final Object runFallback() {
        ClientApiBroker.reportFallback(this.activity, "out_of_context_tester");
        return null;
    }
}
