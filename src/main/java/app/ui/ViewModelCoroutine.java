/*
 * Coroutine body run in a CoroutineScope that asks the BillingViewModel's repository items
 * provider to refresh, completing without suspending.
 */
package app.ui;

import app.provider.LifecycleAwareItemsProvider;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ViewModelCoroutine extends SuspendLambda implements Function2 {
    public final BillingViewModel $viewModel;

    public ViewModelCoroutine(BillingViewModel billingViewModel, Continuation continuation) {
        super(2, continuation);
        this.$viewModel = billingViewModel;
    }

    /**
     * The scope argument is not kept; each new instance carries only the view model.
     */
    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ViewModelCoroutine(this.$viewModel, continuation);
    }

    /**
     * Builds a new instance and runs it at once with Unit as the initial result.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ViewModelCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failed resume value first; the provider is then cast to
        // LifecycleAwareItemsProvider, so a provider of another class throws ClassCastException
        // instead of refreshing.
        ResultKt.throwOnFailure(obj);
        ((LifecycleAwareItemsProvider) this.$viewModel.billingRepository.itemsProvider).refresh();
        return Unit.INSTANCE;
    }
}
