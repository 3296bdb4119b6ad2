/*
 * Single-argument function that runs a RefreshAction and returns Unit, with type selecting the
 * expected argument class.
 */
package app.ui;

import android.os.HandlerThread;

import app.billing.BillingEvent;

import com.cyvitix.AddMusicApplication;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ThreadStartFunction implements Function1 {
    public final int type;
    public final RefreshAction action;

    public ThreadStartFunction(RefreshAction action, int type) {
        this.type = type;
        this.action = action;
    }

    @Override
    public final Object invoke(Object obj) {
        Unit unit = Unit.INSTANCE;
        RefreshAction refreshAction = this.action;
        // Type 0 expects a BillingEvent and any other type a List; an argument of another class
        // throws ClassCastException before action.invoke runs, while null passes the cast.
        switch (this.type) {
            case 0:
                BillingEvent billingEvent = (BillingEvent) obj;
                HandlerThread handlerThread = AddMusicApplication.waveThread;
                refreshAction.invoke();
                return unit;
            default:
                List list = (List) obj;
                HandlerThread handlerThread2 = AddMusicApplication.waveThread;
                refreshAction.invoke();
                return unit;
        }
    }
}
