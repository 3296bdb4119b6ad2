/*
 * Client proxy that fetches each version string in its own synchronous transaction: code 1 for the
 * SDK version, code 2 for the build version.
 */
package ads.proxy;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzaum;

public final class VersionInfoProxy extends zzaum implements VersionInfo
{
    public VersionInfoProxy(IBinder binder, String str)
    {
        super(binder, str);
    }

    @Override
    public final String getSdkVersion() throws RemoteException
    {
        Parcel reply = zzbg(1, zza());
        String readString = reply.readString();
        // The reply is recycled only after its string is read, so it must not be touched
        // afterwards.
        reply.recycle();
        return readString;
    }

    @Override
    public final String getBuildVersion() throws RemoteException
    {
        Parcel reply = zzbg(2, zza());
        String readString = reply.readString();
        reply.recycle();
        return readString;
    }
}
