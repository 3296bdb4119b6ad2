/*
 * Maps a raw creator binder to a typed interface, choosing the conversion by a fixed index given
 * to the constructor. The broker tasks pass these constants to zzcax.zzb together with a creator
 * class name. Three indices build local proxies after a queryLocalInterface check, and the rest
 * delegate to static zzb converters.
 */
package ads.proxy;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.internal.ads.zzbfu;
import com.google.android.gms.internal.ads.zzbkm;
import com.google.android.gms.internal.ads.zzbsq;
import com.google.android.gms.internal.ads.zzbsx;
import com.google.android.gms.internal.ads.zzbzm;
import com.google.android.gms.internal.ads.zzcav;

// Turns a creator binder into the interface chosen by index.
public final class CreatorSelector implements zzcav
{
    /**
     * zza switches on these numbers, so AD_OVERLAY (7) is served by the default branch, and
     * renumbering them would hand callers the wrong interface.
     */
    public static final CreatorSelector OUT_OF_CONTEXT_TESTER = new CreatorSelector(0);
    public static final CreatorSelector SIGNAL_GENERATOR = new CreatorSelector(1);
    public static final CreatorSelector OFFLINE_UTILS = new CreatorSelector(2);
    public static final CreatorSelector H5_ADS_MANAGER = new CreatorSelector(3);
    public static final CreatorSelector AD_LOADER_BUILDER = new CreatorSelector(4);
    public static final CreatorSelector EXTRA_CREATOR = new CreatorSelector(5);
    public static final CreatorSelector AD_MANAGER = new CreatorSelector(6);
    public static final CreatorSelector AD_OVERLAY = new CreatorSelector(7);
    /**
     * Fixed at construction, so every zza call on one instance takes the same branch.
     */
    public final int index;

    public CreatorSelector(int i2) {
        this.index = i2;
    }

    @Override
    public final Object zza(Object obj)
    {
        switch (index)
        {
            case 0:
            {
                // A null argument gives null. Otherwise an in-process object that is already an
                // OutOfContextTesterProxy is reused, and any other binder is wrapped in a new
                // proxy for the IOutOfContextTesterCreator descriptor.
                IInterface objetoq = null;
                if (obj == null) { objetoq = null; }
                else {
                    IInterface b = ((IBinder) obj).queryLocalInterface("com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator");
                    if (b instanceof OutOfContextTesterProxy) { objetoq = b; }
                    else { objetoq = new OutOfContextTesterProxy((IBinder)obj, "com.google.android.gms.ads.internal.client.IOutOfContextTesterCreator"); }
                }
                return objetoq;
            }
            // These cases expect obj to be an IBinder or null; what happens on null is up to each
            // zzb converter.
            case 1: return zzbzm.zzb((IBinder)obj);
            case 2: return zzbsq.zzb ((IBinder)obj);
            case 3: return zzbkm.zzb ((IBinder)obj);
            case 4:
            {
                IInterface objetoq2 = null;
                if (obj == null) { objetoq2 = null; }
                else {
                    IInterface iface = ((IBinder)obj).queryLocalInterface("com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator");
                    if (iface instanceof AdLoaderBuilderProxy) {
                        objetoq2 = iface;
                    }  else {
                        // Unlike case 0, this proxy constructor takes only the binder, not a
                        // descriptor string.
                        objetoq2 = new AdLoaderBuilderProxy ((IBinder)obj);
                    }
                }
                return objetoq2;
            }
            case 5: return zzbfu.zzb((IBinder)obj);
            case 6:
            {
                IInterface objetoq3 = null;
                if (obj == null) { objetoq3 = null; }
                else {
                    IInterface iface = ((IBinder)obj).queryLocalInterface("com.google.android.gms.ads.internal.client.IAdManagerCreator");
                    // Same shape as case 4, here for the IAdManagerCreator descriptor.
                    if (iface instanceof AdManagerProxy) { objetoq3 = (AdManagerProxy)iface; }
                    else { objetoq3 = new AdManagerProxy((IBinder)obj); }
                }
                return objetoq3;
            }
            // Index 7 and any value outside 0 to 6 land here.
            default: return zzbsx.zzb((IBinder)obj);
        }
    }
}
