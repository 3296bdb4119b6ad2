/*
 * Suspend block that writes the captured purchased flag into DataStore MutablePreferences under
 * the is_purchased key and finishes without suspending.
 */
package app.ui;

import androidx.datastore.preferences.core.MutablePreferences;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SavePurchaseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object L$0;
    public final boolean $purchased;

    public SavePurchaseCoroutine(boolean purchased, Continuation continuation) {
        super(2, continuation);
        this.$purchased = purchased;
    }

    /**
     * Makes a fresh instance carrying the captured flag and keeps the preferences receiver in L$0
     * for invokeSuspend to use.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SavePurchaseCoroutine savePurchaseCoroutine = new SavePurchaseCoroutine(this.$purchased, continuation);
        savePurchaseCoroutine.L$0 = obj;
        return savePurchaseCoroutine;
    }

    /**
     * Builds a new instance per call and runs it at once with Unit as the initial result; an
     * argument that is not MutablePreferences fails the cast.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SavePurchaseCoroutine) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure result passed in is rethrown before the preference is touched.
        ResultKt.throwOnFailure(obj);
        ((MutablePreferences) this.L$0).set(PreferenceKeys.isPurchasedKey, this.$purchased);
        return Unit.INSTANCE;
    }
}
