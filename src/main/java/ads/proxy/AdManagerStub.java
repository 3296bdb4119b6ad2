/*
 * Server side of the ad manager binder. Each incoming transaction code is decoded into arguments
 * read from the parcel and passed to the matching abstract AdManager method, which a subclass
 * implements; any result goes into the reply. Setters read their arguments, call zzauo.zzc, invoke
 * the method, then write the no-exception header. Getters invoke the method first, then write the
 * header followed by the value.
 */
package ads.proxy;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzff;
import com.google.android.gms.internal.ads.zzaun;
import com.google.android.gms.internal.ads.zzauo;
import com.google.android.gms.internal.ads.zzblm;
import com.google.android.gms.internal.ads.zzbln;
import com.google.android.gms.internal.ads.zzbow;
import com.google.android.gms.internal.ads.zzbox;

import java.util.List;

import wrapper.IObjectWrapper;
import wrapper.ObjectWrapper;

public abstract class AdManagerStub extends zzaun implements AdManager
{
    /**
     * The string goes to zzaun unchanged; AdInspectorClosedListenerStub passes an interface
     * descriptor in the same position.
     */
    public AdManagerStub(String str) { super(str); }

    // Unmarshals an incoming binder transaction and dispatches it by transaction code.
    @Override
    public final boolean zzbJ(int code, Parcel in, Parcel out, int flags) throws RemoteException
    {
        // Cases run from 18 down to 1; that order has no effect, because only the code value
        // selects the branch.
        switch (code) {
            case 18:
                String str = in.readString();
                // zzauo.zzc is called once all arguments of a transaction are read and before the
                // handler runs; transactions without arguments, such as 1, 15 and the getters,
                // skip it.
                zzauo.zzc(in);
                setUserAgent(str);
                out.writeNoException();
            return true;
            case 17:
                boolean appMuted = zzauo.zzg(in);
                zzauo.zzc(in);
                setAppMuted(appMuted);
                out.writeNoException();
            return true;
            case 16:
            {
                // A null binder yields a null listener. A binder whose local interface already
                // implements AdInspectorClosedListener is used directly, and any other binder is
                // wrapped in AdInspectorClosedListenerProxy so later calls go back as transaction
                // code 1.
                IInterface objetoq = null;
                IBinder binder = in.readStrongBinder();
                if (binder == null) {
                    objetoq = null;
                } else {
                    IInterface iface = binder.queryLocalInterface("com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener");
                    if (iface instanceof AdInspectorClosedListener) {
                        objetoq = iface;
                    } else {
                        objetoq = new AdInspectorClosedListenerProxy(binder, "com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener");
                    }
                }
                zzauo.zzc(in);
                setAdInspectorClosedListener((AdInspectorClosedListener) objetoq);
                out.writeNoException();
            }
            return true;
            case 15:
                resume();
                out.writeNoException();
            return true;
            case 14:
                zzff p = (zzff) zzauo.zza(in, zzff.CREATOR);
                zzauo.zzc(in);
                setAdSettings(p);
                out.writeNoException();
            return true;
            case 13:
                // The no-exception header is written before the list because the caller reads the
                // header first; swapping them would shift every value it reads.
                List list = getAdapterInfos();
                out.writeNoException();
                out.writeTypedList(list);
            return true;
            case 12:
                // zzblm.zzc turns the raw binder into the listener, and the cast assumes its
                // result is a zzbln.
                IInterface k = zzblm.zzc(in.readStrongBinder());
                zzauo.zzc(in);
                setRewardedVideoListener((zzbln) k);
                out.writeNoException();
            return true;
            case 11:
                IInterface f = zzbow.zzf(in.readStrongBinder());
                zzauo.zzc(in);
                setAdOverlayListener((zzbox) f);
                out.writeNoException();
            return true;
            case 10:
                str = in.readString();
                zzauo.zzc(in);
                setUserId(str);
                out.writeNoException();
                return true;
            case 9:
                str = getVersionString();
                out.writeNoException();
                out.writeString(str);
            return true;
            case 8:
                // The boolean travels as an int: 1 for muted, 0 otherwise.
                int b = isMuted() ? 1 : 0;
                out.writeNoException();
                int ignored = zzauo.zza;
                out.writeInt(b);
            return true;
            case 7:
                float f2 = getVolume();
                out.writeNoException();
                out.writeFloat(f2);
            return true;
            case 6:
                str = in.readString();
                // Reads the string before the binder, whereas case 5 reads the binder first; each
                // order must match how the caller wrote the parcel.
                IObjectWrapper o = ObjectWrapper.asInterface(in.readStrongBinder());
                zzauo.zzc(in);
                startAdRequest(str, o);
                out.writeNoException();
            return true;
            case 5:
                IObjectWrapper o2 = ObjectWrapper.asInterface(in.readStrongBinder());
                str = in.readString();
                zzauo.zzc(in);
                initializeWithContext(o2, str);
                out.writeNoException();
            return true;
            case 4:
                boolean muted = zzauo.zzg(in);
                zzauo.zzc(in);
                setMuted(muted);
                out.writeNoException();
            return true;
            case 3:
                str = in.readString();
                zzauo.zzc(in);
                setAppId(str);
                out.writeNoException();
            return true;
            case 2:
                float f3 = in.readFloat();
                zzauo.zzc(in);
                setVolume(f3);
                out.writeNoException();
            return true;
            case 1:
                initialize();
                out.writeNoException();
            return true;
            // Unknown codes return false so the binder layer can report them as unhandled.
            default:
            return false;
        }
    }
}
