/*
 * Binder-facing contract for the ad manager. AdManagerStub maps transaction codes 1 to 18 onto
 * these methods in declaration order, from initialize as 1 to setUserAgent as 18.
 */
package ads.proxy;

import android.os.IInterface;

import com.google.android.gms.ads.internal.client.zzff;
import com.google.android.gms.internal.ads.zzbln;
import com.google.android.gms.internal.ads.zzbox;

import java.util.List;

import wrapper.IObjectWrapper;

public interface AdManager extends IInterface
{
    void initialize();
    void setVolume(float v);
    void setAppId(String s);
    void setMuted(boolean z);
    /**
     * Takes the wrapper before the string, while startAdRequest takes them the other way round;
     * each order matches how the stub reads its parcel.
     */
    void initializeWithContext(IObjectWrapper o, String s);
    void startAdRequest(String s, IObjectWrapper o);
    float getVolume();
    boolean isMuted();
    String getVersionString();
    void setUserId(String s);
    void setAdOverlayListener(zzbox o);
    void setRewardedVideoListener(zzbln o);
    List getAdapterInfos();
    void setAdSettings(zzff p);
    void resume();
    void setAdInspectorClosedListener(AdInspectorClosedListener o);
    void setAppMuted(boolean z);
    void setUserAgent(String s);
}
