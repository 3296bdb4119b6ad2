/*
 * Receiving side of the ad-inspector-closed callback: it unpacks transaction code 1 and hands the
 * decoded info to the subclass's onAdInspectorClosed.
 */
package ads.proxy;

import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zze;
import com.google.android.gms.internal.ads.zzaun;
import com.google.android.gms.internal.ads.zzauo;

public abstract class AdInspectorClosedListenerStub extends zzaun implements AdInspectorClosedListener
{
    public AdInspectorClosedListenerStub() {
        super("com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener");
    }

    @Override
    public final boolean zzbJ(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        // Any other code returns false, so the binder layer treats it as unhandled.
        if (code != 1) {
            return false;
        }
        zze p = (zze) zzauo.zza(in, zze.CREATOR);
        // zzauo.zzc runs after the argument is read and before the handler, in the same order
        // AdManagerStub uses.
        zzauo.zzc(in);
        onAdInspectorClosed(p);
        out.writeNoException();
        return true;
    }
}
