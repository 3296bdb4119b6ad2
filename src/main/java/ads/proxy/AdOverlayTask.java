/*
 * Produces an ad overlay for an AdActivity through three paths defined by BrokerTask. runLocal
 * first calls zzbci.zza on the activity, then reads the zzjQ flag. When the flag is on, the
 * overlay comes from the dynamically loaded creator selected by CreatorSelector.AD_OVERLAY; when
 * it is off, the broker's built-in overlayCreator builds it. runRemote asks the supplied
 * AdsCreator through zzm, and runFallback reports "ad_overlay" and yields null.
 */
package ads.proxy;

import android.os.RemoteException;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.internal.ads.zzbca;
import com.google.android.gms.internal.ads.zzbci;
import com.google.android.gms.internal.ads.zzbss;
import com.google.android.gms.internal.ads.zzbsu;
import com.google.android.gms.internal.ads.zzbsy;
import com.google.android.gms.internal.ads.zzbty;
import com.google.android.gms.internal.ads.zzbua;
import com.google.android.gms.internal.ads.zzcaw;
import com.google.android.gms.internal.ads.zzcax;

import wrapper.ObjectWrapper;

public final class AdOverlayTask extends BrokerTask
{
    public final AdActivity activity;
    public final ClientApiBroker broker;

    public AdOverlayTask(ClientApiBroker proxy, AdActivity adActivity) {
        this.broker = proxy;
        this.activity = adActivity;
    }

    @Override
    public final Object runLocal() {
        AdActivity adActivity = activity;
        zzbci.zza(adActivity);
        zzbca flag = zzbci.zzjQ;
        boolean booleanValue = ((Boolean) ClientSettings.instance.flags.zzb(flag)).booleanValue();
        ClientApiBroker proxy = broker;
        if (booleanValue) {
            zzbua reporter;
            try {
                ObjectWrapper objectWrapper = new ObjectWrapper(adActivity);
                // AD_OVERLAY has index 7, which falls to CreatorSelector's default branch,
                // zzbsx.zzb, hence the cast to zzbsy.
                Object overlay = zzbsu.zzI(((zzbsy) zzcax.zzb(adActivity, "com.google.android.gms.ads.ChimeraAdOverlayCreatorImpl", CreatorSelector.AD_OVERLAY)).zze(objectWrapper));
                return overlay;
            } catch (zzcaw | RemoteException | NullPointerException e) {
                // On failure, a reporter is built from the application context and kept on the
                // broker as errorReporter before the error is logged under
                // "ClientApiBroker.createAdOverlay"; the caller then gets null.
                reporter = zzbty.zza(adActivity.getApplicationContext());
                proxy.errorReporter = reporter;
                reporter.zzf(e, "ClientApiBroker.createAdOverlay");
                return null;
            }
        }
        return ((zzbss) proxy.overlayCreator).zza(adActivity);
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        return creator.zzm(new ObjectWrapper(activity));
    }

    @Override
    public final Object runFallback() {
        ClientApiBroker.reportFallback(activity, "ad_overlay");
        return null;
    }
}
