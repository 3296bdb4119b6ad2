/*
 * Writes one preference as a two-argument suspend function. create copies value, key and store
 * into a fresh instance bound to the incoming preferences. invokeSuspend sets or removes the key
 * on those preferences and passes them to SessionsDataStore.applyPreferences. invoke does both
 * steps at once and returns Unit.
 */
package app.datastore;

import androidx.datastore.preferences.core.MutablePreferences;
import androidx.datastore.preferences.core.Preferences;

import app.coroutines.Continuation;
import app.coroutines.impl.SuspendLambda;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.functions.ComposeFunction2;
import app.lang.KotlinUnit;
import app.util.MathUtils;

public final class PreferenceUpdateLambda extends SuspendLambda implements ComposeFunction2 {

    public final Object value;

    public final Preferences.Key key;

    public final SessionsDataStore store;

    /**
     * These are the preferences being edited. Only create sets them, and invokeSuspend casts them
     * to MutablePreferences, so invoke must be given a MutablePreferences.
     */
    public Object preferences;


    public PreferenceUpdateLambda(Object value2, Preferences.Key key2, SessionsDataStore store2, Continuation continuation) {
        // Arity 2 matches invoke, which takes the preferences and the continuation.
        super(2, continuation);
        value = value2;
        key = key2;
        store = store2;
    }


    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        SessionsDataStore key2 = store;
        PreferenceUpdateLambda updateLambda = new PreferenceUpdateLambda(value, key, key2, continuation);
        updateLambda.preferences = obj;
        return updateLambda;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((PreferenceUpdateLambda) create((MutablePreferences) obj, (Continuation) obj2)).invokeSuspend(KotlinUnit.INSTANCE);
    }


    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        MathUtils.throwOnFailure(obj);
        MutablePreferences mutablePreferences = (MutablePreferences) preferences;

        Object localValue = value;
        Preferences.Key key2 = key;

        // A null value removes the key instead of storing it
        if (localValue != null) {
            mutablePreferences.set(key2, localValue);
        } else {
            mutablePreferences.remove(key2);
        }

        // applyPreferences runs after the set or remove, so it receives the preferences with the
        // update applied.
        SessionsDataStore.applyPreferences(store, mutablePreferences);
        return KotlinUnit.INSTANCE;
    }
}
