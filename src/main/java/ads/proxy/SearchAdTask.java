/*
 * Creates a search ad manager with no ad listener. The local path passes null and type 3 to
 * AdViewFactory, the remote path calls createSearchAdManager, and the fallback reports "search"
 * and returns an AdView2.
 */
package ads.proxy;

import android.content.Context;
import android.os.RemoteException;

import com.google.android.gms.ads.internal.client.zzq;

import wrapper.ObjectWrapper;

public final class SearchAdTask extends BrokerTask
{
    public final Context context;
    public final zzq adSize;
    public final String adUnitId;
    public final ClientApiBroker broker;

    public SearchAdTask(ClientApiBroker proxy, Context context, zzq adSize, String adUnitId) {
        this.broker = proxy;
        this.context = context;
        this.adSize = adSize;
        this.adUnitId = adUnitId;
    }

    @Override
    public final Object runLocal() {
        // null fills the listener slot that the banner and app-open tasks fill, since this task
        // holds no listener.
        return ((AdViewFactory) broker.adViewFactory).create(this.context, this.adSize, this.adUnitId, null, 3);
    }

    @Override
    public final Object runRemote(AdsCreator creator) throws RemoteException {
        return creator.createSearchAdManager(new ObjectWrapper(context), adSize, adUnitId, 233702000);
    }

    @Override
    public final Object runFallback() {
        ClientApiBroker.reportFallback(this.context, "search");
        return new AdView2();
    }
}
