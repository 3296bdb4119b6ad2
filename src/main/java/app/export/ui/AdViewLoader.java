package app.export.ui;

import com.google.android.gms.ads.AdView;

import continuation.Continuation;
import functions.ComposeFunction2;
import lang.KotlinUnit;
import scope.CoroutineScope;
import util.MathUtils;
import coroutines.SuspendLambda;

/**
 * One-shot coroutine body that hands the AdView to the binding's ad callback.
 */
public final class AdViewLoader extends SuspendLambda implements ComposeFunction2 {
    public final SaveScreenBinding state;

    public final AdView adView;

    public AdViewLoader(SaveScreenBinding binding, AdView adView, Continuation continuation) {
        super(2, continuation);
        this.state = binding;
        this.adView = adView;
    }
    public final Continuation create(Object obj, Continuation eVar) {
        return new AdViewLoader(state, adView, eVar);
    }
    public final Object invoke(Object obj, Object obj2) {
        // invoke builds a fresh instance per call, so no state carries over between launches.
        AdViewLoader loader = (AdViewLoader) create((CoroutineScope) obj, (Continuation) obj2);
        KotlinUnit unit = KotlinUnit.INSTANCE;
        loader.invokeSuspend(unit);
        return unit;
    }
    public final Object invokeSuspend(Object obj) {
        // Rethrows if the resumed value carries a failure, before any side effect.
        MathUtils.throwOnFailure(obj);
        ((SaveEventHandler) state.adViewCallback).invoke(adView);
        return KotlinUnit.INSTANCE;
    }
}
