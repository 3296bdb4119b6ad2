/*
 * Packs several pipeline callbacks into one class, with the kind field picking the branch taken.
 * test keeps a session when the coordinator's trigger config is forced, or when now falls strictly
 * inside the session's window. accept with kind 0 gathers session ids and runs them against the
 * state store; any other kind runs the sync chain through the picker. apply with kind 1 turns a
 * trigger string into the full session pipeline; any other kind checks one session against stored
 * states. All work reaches shared state only through owner.
 */
package app.dispatch;

import java.util.HashSet;
import java.util.concurrent.Executor;

public final class PipelineStep implements N7.b_2, N7.c_2, N7.d {
    /**
     * Only 0 matters to accept and only 1 to apply; every other value, such as the 3 and 4 created
     * inside apply, takes the default branch of both.
     */
    public final int kind;
    public final StreamCoordinator owner;

    public PipelineStep(StreamCoordinator ownerArg, int i) {
        this.kind = i;
        this.owner = ownerArg;
    }

    /** Passes every session when forced, otherwise only those whose time window contains now. */
    @Override // N7.d
    public boolean test(Object obj) {
        M3.c_2 candidate = (M3.c_2) obj;
        StreamCoordinator coordinator = this.owner;
        // A forced config passes every candidate, even one whose B() is neither 1 nor 2.
        boolean forced = coordinator.triggerConfig.forced;
        boolean z = true;
        if (!forced) {
            long start;
            long end;
            // B() of 1 takes the window from E() and 2 takes it from z(); any other type is
            // rejected outright.
            if (com.airbnb.lottie.v_2.a(candidate.B(), 1)) {
                start = candidate.E().A();
                end = candidate.E().x();
            } else if (com.airbnb.lottie.v_2.a(candidate.B(), 2)) {
                start = candidate.z().A();
                end = candidate.z().x();
            } else {
                return false;
            }
            // getClass only throws if clock is null; the time itself comes from
            // System.currentTimeMillis, not from clock.
            coordinator.clock.getClass();
            long time = System.currentTimeMillis();
            // Both bounds are exclusive: with start 1000 and end 2000, a now of 1500 passes while
            // 1000 or 2000 is rejected.
            if (time <= start || time >= end) {
                z = false;
            }
        }
        return z;
    }

    @Override // N7.c_2
    public void accept(Object obj) {
        N3.j_2 options = (N3.j_2) obj;
        switch (this.kind) {
            case 0:
                StateStore store = this.owner.stateStore;
                store.getClass();
                // A HashSet drops duplicates, so two sessions sharing an id add it once.
                HashSet ids = new HashSet<>();
                for (M3.c_2 it : (Iterable<M3.c_2>) options.A()) {
                    // Any type other than 1 reads its id from z(), unlike test, which rejects such
                    // types.
                    ids.add(com.airbnb.lottie.v_2.a(it.B(), 1) ? it.E().y() : it.z().y());
                }
                ids.toString();
                N3.l_2.q();
                J7.g_2 stream = store.buildStream();
                N3.d initialValue = StateStore.initial;
                P7.d.a(initialValue, "item is null");
                // The store's stream and J7.g_2.a of initial are joined by d, and the result is
                // handed, with the store and the id set, to k_2 kind 15 before c() is called.
                J7.g_2 seeded = stream.d(J7.g_2.a(initialValue));
                androidx.media3.exoplayer.analytics.k_2 removal = new androidx.media3.exoplayer.analytics.k_2(15, store, ids);
                new S7.f(seeded, removal, 1).c();
                break;
            default:
                // Reached by every kind but 0: the picker and the given options feed D3.a_2 kind
                // 5, and the chain then passes through tagged callbacks 4, 5 and 6, with P7.d.c
                // given to the step using callback 5.
                SyncLambdaOff syncLambdaOff = this.owner.sync;
                OpenPicker openPicker = syncLambdaOff.picker;
                openPicker.getClass();
                D3.a_2 writeTask = new D3.a_2(5, openPicker, options);
                S7.b_2 buffered = new S7.b_2(writeTask, 2);
                S7.e syncStream = buffered.b(new androidx.media3.exoplayer.analytics.k_2(11, syncLambdaOff, options));
                S7.e variantStream = syncStream.b(new TaggedCallback(4));
                TaggedCallback callback5 = new TaggedCallback(5);
                B1.y_2 scheduler = P7.d.c;
                S7.e filtered = new S7.e(variantStream, callback5, scheduler);
                final TaggedCallback callback6 = new TaggedCallback(6);
                new S7.f(filtered, callback6, 0).c();
                break;
        }
    }

    @Override // N7.b_2
    public Object apply(Object obj) {
        try {
            switch (this.kind) {
                case 1: {
                    // For kind 1 the input must be a String trigger; anything else fails the cast
                    // with ClassCastException.
                    String trigger = (String) obj;
                    StreamCoordinator coordinator = this.owner;
                    SyncLambdaOff sync = coordinator.sync;
                    sync.getClass();
                    D3.l_2 loader = new D3.l_2(sync, 3);
                    J7.g_2 cached = new U7.m_2(loader);
                    // sessions joins the loader source with the picker's stored read, then wraps
                    // it with sync callbacks 1 and 2, tagged callbacks 9 and 10, and a fallback
                    // built on U7.e.b.
                    U7.m_2 stored = sync.picker.read(N3.j_2.C());
                    SyncCallback storeCallback = new SyncCallback(sync, 0);
                    P7.a_2 noop;
                    J7.g_2 withStored = cached.d(new U7.t_2(stored, storeCallback, noop = P7.d.d));
                    SyncCallback filterCallback = new SyncCallback(sync, 1);
                    U7.g_2 filteredStored = new U7.g_2(withStored, filterCallback, 0);
                    SyncCallback errorCallback = new SyncCallback(sync, 2);
                    U7.t_2 guarded = new U7.t_2(filteredStored, noop, errorCallback);
                    TaggedCallback callback9 = new TaggedCallback(9);
                    U7.t_2 logged = new U7.t_2(guarded, callback9, noop);
                    TaggedCallback callback10 = new TaggedCallback(10);
                    U7.t_2 loggedErrors = new U7.t_2(logged, noop, callback10);
                    U7.e empty = U7.e.b;
                    B1.e0_2 emptyFallback = new B1.e0_2(empty, 5);
                    J7.g_2 sessions = new U7.l_2(loggedErrors, emptyFallback, 2);
                    // step3 is used only in the non-forced branch, while step4 and the
                    // trigger-bound action both go to the selector.
                    PipelineStep step3 = new PipelineStep(coordinator, 3);
                    PipelineStep step4 = new PipelineStep(coordinator, 4);
                    TriggerAction action = new TriggerAction(coordinator, trigger, 1);
                    TaggedCallback callback11 = new TaggedCallback(11);
                    E3.g_2 selector = new E3.g_2(coordinator, trigger, step4, action, callback11);
                    J7.g_2 states = coordinator.stateStore.buildStream();
                    TaggedCallback callback12 = new TaggedCallback(12);
                    J7.g_2 loggedStates = new U7.t_2(states, noop, callback12);
                    N3.d defaultState = N3.d.z();
                    P7.d.a(defaultState, "item is null");
                    // The states stream is joined after N3.d.z() via d and given a fallback that
                    // again yields N3.d.z().
                    J7.g_2 seededStates = loggedStates.d(J7.g_2.a(defaultState));
                    J7.g_2 emptyStates = J7.g_2.a(N3.d.z());
                    B1.e0_2 stateFallback = new B1.e0_2(emptyStates, 5);
                    U7.l_2 safeStates = new U7.l_2(seededStates, stateFallback, 2);
                    h3.c_2 client = (h3.c_2) coordinator.client;
                    // client.c() and client.d() are each wrapped with the coordinator's executor,
                    // combined through one zipper built on o_2 kind 28, and then given to U7.g_2
                    // together with coordinator.schedulers.scheduler.
                    G1.r_2 firstTask = client.c();
                    Executor executor;
                    androidx.media3.exoplayer.analytics.k_2 firstSource = new androidx.media3.exoplayer.analytics.k_2(17, firstTask,
                            executor = coordinator.executor);
                    U7.d first = new U7.d(firstSource, 0);
                    G1.r_2 secondTask = client.d();
                    androidx.media3.exoplayer.analytics.k_2 secondSource = new androidx.media3.exoplayer.analytics.k_2(17,
                            secondTask, executor);
                    U7.d second = new U7.d(secondSource, 0);
                    androidx.media3.common.o_2 combiner = new androidx.media3.common.o_2(28);
                    B1.x_2 zipper = new B1.x_2(combiner);
                    J7.g_2[] sources = {first, second};
                    U7.h zipped = new U7.h(1, sources, zipper);
                    J7.m_2 scheduler = coordinator.schedulers.scheduler;
                    P7.d.a(scheduler, "scheduler is null");
                    U7.g_2 observed = new U7.g_2(zipped, scheduler, 1);
                    androidx.media3.exoplayer.analytics.k_2 pairing = new androidx.media3.exoplayer.analytics.k_2(16, coordinator,
                            observed);
                    // With checkForeground true, only the trigger decides: "ON_FOREGROUND" takes
                    // the first branch even when forced is false; with checkForeground false,
                    // forced alone decides.
                    TriggerConfig config = coordinator.triggerConfig;
                    T7.p_2 result;
                    // Forced runs skip loading the stored sessions.
                    if (config.checkForeground ? trigger.equals("ON_FOREGROUND") : config.forced) {
                        N3.l_2.r();
                        U7.l_2 paired = new U7.l_2(safeStates, pairing, 0);
                        U7.l_2 selected = new U7.l_2(paired, selector, 0);
                        result = new T7.p_2(selected, 4);
                    } else {
                        N3.l_2.q();
                        U7.l_2 paired = new U7.l_2(safeStates, pairing, 0);
                        // Here the stored sessions are joined via d with the paired states passed
                        // through step3 before the selector runs.
                        J7.g_2 withSessions = sessions.d(new U7.t_2(paired, step3, noop));
                        U7.l_2 selected = new U7.l_2(withSessions, selector, 0);
                        result = new T7.p_2(selected, 4);
                    }
                    return result;
                }
                default: {
                    // Any kind other than 1 expects a session here.
                    M3.c_2 session = (M3.c_2) obj;
                    StreamCoordinator coordinator = this.owner;
                    coordinator.getClass();
                    J7.g_2 result;
                    // When A() is true, the session is returned wrapped as it is, skipping the
                    // store lookup below.
                    if (session.A()) {
                        result = J7.g_2.a(session);
                    } else {
                        StateStore store = coordinator.stateStore;
                        store.getClass();
                        String id;
                        // Id selection matches accept: type 1 uses E() and any other type uses
                        // z().
                        if (com.airbnb.lottie.v_2.a(session.B(), 1)) {
                            id = session.E().y();
                        } else {
                            id = session.z().y();
                        }
                        J7.g_2 states = store.buildStream();
                        androidx.media3.common.o_2 toList = new androidx.media3.common.o_2(24);
                        U7.l_2 stateList = new U7.l_2(states, toList, 1);
                        androidx.media3.common.o_2 flatten = new androidx.media3.common.o_2(25);
                        J7.i_2 observable;
                        // The cast to Object lets this instanceof compile; otherwise stateList is
                        // wrapped in U7.y_2.
                        if ((Object) stateList instanceof Q7.b_2) {
                            observable = ((Q7.b_2) (Object) stateList).a();
                        } else {
                            observable = new U7.y_2(stateList);
                        }
                        int bufferSize = J7.c_2.b;
                        P7.d.b(Integer.MAX_VALUE, "maxConcurrency");
                        P7.d.b(bufferSize, "bufferSize");
                        J7.i_2 flattened;
                        // A source that exposes its value through call() skips the general step: a
                        // null value gives V7.e.b, and otherwise V7.r_2 applies flatten directly.
                        if (observable instanceof Q7.f) {
                            Object value = ((Q7.f) observable).call();
                            flattened = value == null ? V7.e.b : new V7.r_2(value, flatten);
                        } else {
                            flattened = new V7.i_2(observable, flatten, bufferSize);
                        }
                        androidx.media3.common.o_2 idMapper = new androidx.media3.common.o_2(26);
                        V7.c_2 ids = new V7.c_2(flattened, idMapper, 3);
                        P7.d.a(id, "element is null");
                        G2.f matcher = new G2.f(id, 3);
                        V7.d contains = new V7.d(ids, matcher);
                        TaggedCallback callback7 = new TaggedCallback(7);
                        W7.a_2 logged = new W7.a_2(contains, callback7, 0);
                        W7.b_2 fallbackValue = new W7.b_2();
                        B1.e0_2 fallback = new B1.e0_2(fallbackValue, 5);
                        W7.a_2 safe = new W7.a_2(logged, fallback, 2);
                        // SessionHandler appears twice, once with W7.a_2 kind 1 and once as the
                        // mapper, whose apply returns this session whatever Boolean it receives.
                        SessionHandler handler = new SessionHandler(session);
                        W7.a_2 handled = new W7.a_2(safe, handler, 1);
                        TaggedCallback callback8 = new TaggedCallback(8);
                        U7.h filtered = new U7.h(0, handled, callback8);
                        SessionHandler mapper = new SessionHandler(session);
                        result = new U7.l_2(filtered, mapper, 1);
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; writing throw tells the compiler that apply ends here.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable, checked or not, is thrown without being
     * wrapped or declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
