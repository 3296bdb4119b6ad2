/*
 * Creates a banner ad manager along the same three paths as AppOpenAdTask. It differs only in
 * factory type 1, the createBannerAdManager call and the "banner" fallback tag, and its fallback
 * also returns a non-null AdView2.
 */
package ads.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbox;

import wrapper.ObjectWrapper;

public final class BannerAdTask extends BrokerTask {
    public final Context context;
    public final zzq adSize;
    public final String adUnitId;
    public final zzbox adListener;
    public final ClientApiBroker broker;

    public BannerAdTask(ClientApiBroker proxy, Context context, zzq adSize, String adUnitId, zzbox adListener) {
        this.broker = proxy;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    @Override
    public final Object runLocal() {
        // This task passes type 1, while app-open passes 4 and search 3 to the same factory
        // method; changing the number changes which kind is requested.
        return ((AdViewFactory) broker.adViewFactory).create(this.context, this.adSize, this.adUnitId, this.adListener, 1);
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        ObjectWrapper objectWrapper = new ObjectWrapper(this.context);
        zzq size = this.adSize;
        return creator.createBannerAdManager(objectWrapper, size, this.adUnitId, this.adListener, 233702000);
    }

    @Override
    public final Object runFallback() {
        ClientApiBroker.reportFallback(this.context, "banner");
        return new AdView2();
    }
}
