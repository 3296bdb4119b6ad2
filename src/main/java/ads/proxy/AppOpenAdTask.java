/*
 * Creates an app-open ad manager in one of three ways. Locally it goes through the broker's
 * AdViewFactory with type 4, and remotely through AdsCreator.createAppOpenAdManager. As a fallback
 * it returns an empty AdView2 after reporting "app_open".
 */
package ads.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzq;
import com.google.android.gms.internal.ads.zzbox;

import wrapper.ObjectWrapper;

public final class AppOpenAdTask extends BrokerTask
{
    public final Context context;
    public final zzq adSize;
    public final String adUnitId;
    public final zzbox adListener;
    public final ClientApiBroker broker;

    public AppOpenAdTask(ClientApiBroker proxy, Context context, zzq adSize, String adUnitId, zzbox adListener)
    {
        this.broker = proxy;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
        this.adListener = adListener;
    }

    @Override
    public final Object runLocal() {
        // The final argument 4 is what separates app-open from banner (1) and search (3), which
        // call the same create method.
        return ((AdViewFactory) broker.adViewFactory).create(this.context, this.adSize, this.adUnitId, this.adListener, 4);
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        ObjectWrapper objectWrapper = new ObjectWrapper(this.context);
        zzq size = this.adSize;
        // 233702000 is the same constant the banner, search, signal, offline and H5 tasks pass to
        // their creators.
        return creator.createAppOpenAdManager(objectWrapper, size, this.adUnitId, this.adListener, 233702000);
    }

    @Override
    public final Object runFallback() {
        ClientApiBroker.reportFallback(this.context, "app_open");
        return new AdView2();
    }
}
