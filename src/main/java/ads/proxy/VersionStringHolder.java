/*
 * Captures the SDK version once at construction and exposes it through toString.
 */
package ads.proxy;

import android.os.RemoteException;

import com.google.android.gms.internal.ads.zzcat;

import info.InfoProvider;

public final class VersionStringHolder implements InfoProvider
{
    public final VersionInfo versionInfo;
    public final String version;

    public VersionStringHolder(VersionInfo versionInfo) {
        this.versionInfo = versionInfo;
        String versao = null;
        try {
            versao = versionInfo.getSdkVersion();
        } catch (RemoteException e) {
            zzcat.zzh("", e);
        }
        this.version = versao;
    }

    @Override
    public final String toString() { return this.version; }
}
