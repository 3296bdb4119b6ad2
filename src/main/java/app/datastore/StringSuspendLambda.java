/*
 * Binds a String as the first argument of a two-argument suspend function. create stores the
 * String in elementInput on a fresh instance, and invoke calls create and then invokeSuspend with
 * Unit. invokeSuspend casts the stored value to String and returns Unit. A non-String argument
 * therefore fails with ClassCastException already in invoke.
 */
package app.datastore;

import app.coroutines.Continuation;
import app.coroutines.impl.SuspendLambda;
import app.coroutines.intrinsics.CoroutineSingletons;
import app.functions.ComposeFunction2;
import app.lang.KotlinUnit;
import app.util.MathUtils;

public final class StringSuspendLambda extends SuspendLambda implements ComposeFunction2 {
    public Object elementInput;

    public StringSuspendLambda(int i, Continuation continuation) {
        super(i, continuation);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The new instance always gets arity 2, whatever arity this instance was built with.
        StringSuspendLambda sourceBuilder = new StringSuspendLambda(2, continuation);
        sourceBuilder.elementInput = obj;
        return sourceBuilder;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((StringSuspendLambda) create((String) obj, (Continuation) obj2)).invokeSuspend(KotlinUnit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        MathUtils.throwOnFailure(obj);
        String input = (String) elementInput;

        return KotlinUnit.INSTANCE;
    }
}
