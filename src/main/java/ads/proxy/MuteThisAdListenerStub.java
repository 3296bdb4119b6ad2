/*
 * Receiving side of the mute-this-ad callback, registered under the IMuteThisAdListener
 * descriptor.
 */
package ads.proxy;

import android.os.Parcel;

import com.google.android.gms.internal.ads.zzaun;

public final class MuteThisAdListenerStub extends zzaun implements MuteThisAdListener
{
    public MuteThisAdListenerStub() {
        super("com.google.android.gms.ads.internal.client.IMuteThisAdListener");
    }

    @Override
    public final boolean zzbJ(int code, Parcel in, Parcel out, int flags) {
        // Only code 1 is claimed; any other code returns false, so the binder layer treats it as
        // unhandled.
        if (code != 1) {
            return false;
        }
        throw null;
    }

    @Override
    public final void onMuteThisAd() { throw null; }
}
