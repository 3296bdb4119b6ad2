/*
 * Adapter whose behavior depends on the object it wraps and, for apply, on its type code: each
 * method casts target to a different class, so a wrapper is only usable through the method
 * matching the target it was built with. buildTraceProto converts a Firebase Trace, with its
 * counters, attributes, sessions and nested subtraces, into a TraceMetric message. apply either
 * releases and cancels item specs through a ProgressCallback or rewrites pending AmplitudaCallback
 * entries in an EntryStore. dispatch runs work on a scheduler, onSuccess completes a
 * CompletionSource, and then maps app set ID status failures on a task to replacement tasks.
 */
package perf.trace;

import app.ui.binding.DialogQualityBinding;

import cache.AmplitudaCallback;
import cache.EntryStore;

import client.ClientSettings;

import com.google.android.gms.tasks.Task;
import com.google.firebase.perf.metrics.Counter;
import com.google.firebase.perf.metrics.Trace;
import com.google.firebase.perf.session.PerfSession;

import errors.StatusException;

import items.ItemAdapter;
import items.ListComparator;

import loader.LoaderListener;

import proto.SessionRecord;
import proto.TraceMetric;
import proto.TraceMetricBuilder;

import survey.store.SurveyStore;

import sync.DispatchListener;
import sync.FragmentOwnerLambda;
import sync.FrameStepLambda;
import sync.ItemClickListener;
import sync.ItemGroup;
import sync.ProgressCallback;
import sync.RunContext;
import sync.SyncLambdaOn;

import tasks.CompletionSource;
import tasks.internal.Continuation;
import tasks.TaskImpl;

import app.threads.Scheduler;
import threads.SuccessCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class TraceWrapper implements Continuation, LoaderListener, DispatchListener, SuccessCallback {
    /**
     * Selects the branch in apply: 7 takes the ProgressCallback path and every other value takes
     * the Map and EntryStore path.
     */
    public final int type;
    /**
     * Receives a different cast in each method, so its runtime class must match the method that
     * will be called, or a ClassCastException follows.
     */
    public final Object target;

    public TraceWrapper(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * Requires target to be a Trace; the message is filled in order: name and timing, counters,
     * subtraces, attributes, then sessions.
     */
    @SuppressWarnings("unchecked")
    public TraceMetric buildTraceProto() {
        final TraceMetricBuilder traceBuilder = TraceMetric.newBuilder();
        traceBuilder.setName(((Trace) this.target).e_2);

        // Start time and duration both come from the trace's l object, the duration being l.d
        // evaluated against the trace's m field.
        traceBuilder.setStartTime(((Trace) this.target).l.b);
        traceBuilder.setDuration(((Trace) this.target).l.d(((Trace) this.target).m));

        // Each counter becomes one entry keyed by the current value of counter.c, with counter.b
        // as its count.
        for (final Counter counter : (Collection<Counter>) ((Trace) this.target).f_3.values()) {
            traceBuilder.putCounter(counter.c.get(), counter.b);
        }

        final ArrayList<Trace> subtraces = ((Trace) this.target).i;

        if (!subtraces.isEmpty()) {
            // Each subtrace gets its own wrapper and full message, so the nesting of the result
            // mirrors the nesting of the trace tree.
            for (final Trace trace : subtraces) {
                traceBuilder.addSubtrace(new TraceWrapper(trace, 3).buildTraceProto());
            }
        }

        final Map<String, String> attributes = ((Trace) this.target).getAttributes();
        // copyOnWrite makes the builder own its instance before the attributes map is mutated
        // directly, so the change does not reach a message returned by an earlier build.
        traceBuilder.copyOnWrite();
        TraceMetric.mutableAttributes((TraceMetric) traceBuilder.instance).putAll(attributes);

        final List<PerfSession> sessions;
        // The session list is copied while holding its own lock, so concurrent additions cannot
        // disturb the iteration; null entries are dropped, so the snapshot may be shorter than the
        // list.
        synchronized (((Trace) this.target).h) {
            final ArrayList<PerfSession> sessionList = new ArrayList<>();

            for (final PerfSession session : (List<PerfSession>) ((Trace) this.target).h) {
                if (session != null) {
                    sessionList.add(session);
                }
            }

            sessions = Collections.unmodifiableList(sessionList);
        }

        // A null array from PerfSession.d leaves the message without sessions; otherwise all
        // records are appended in one call, after another copyOnWrite.
        final SessionRecord[] sessionRecords = PerfSession.d(sessions);
        if (sessionRecords != null) {
            final List<SessionRecord> asList = Arrays.asList(sessionRecords);
            traceBuilder.copyOnWrite();
            TraceMetric.addAllSessions((TraceMetric) traceBuilder.instance, asList);
        }

        return (TraceMetric) traceBuilder.build();
    }

    /**
     * Requires object to be an ItemGroup for type 7 and a Map otherwise; argument must be null or
     * a Void, and both branches return null.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Object apply(ItemClickListener options, Object object, Object argument) {
        switch (this.type) {
            case 7: {
                final ItemGroup timestampedObjects = (ItemGroup) object;
                final Void unused = (Void) argument;
                final boolean empty = options.isEmpty();
                final ProgressCallback callback = (ProgressCallback) this.target;

                // Only a non-empty options set combined with a completed item narrows the work to
                // that one item; for example, empty options release every item in the group even
                // when one is complete.
                if (!empty && timestampedObjects.hasComplete()) {
                    final ListComparator lineItem = timestampedObjects.completeItem().spec;
                    final DispatchListener listener = callback.listener;
                    final ListComparator listenItem = ProgressCallback.listenSpec(lineItem);

                    // The spec is released on the callback, then the spec derived from it by
                    // ProgressCallback.listenSpec is cancelled on the callback's listener; the
                    // loop below repeats this pair per item.
                    callback.release(lineItem);
                    listener.cancel(listenItem);
                } else {
                    for (final ItemAdapter clearcutAnomalyInfo : (ArrayList<ItemAdapter>) timestampedObjects.items()) {
                        final ListComparator lineItem = clearcutAnomalyInfo.spec;
                        final DispatchListener listener = callback.listener;
                        final ListComparator listenItem = ProgressCallback.listenSpec(lineItem);

                        callback.release(lineItem);
                        listener.cancel(listenItem);
                    }
                }

                return null;
            }

            default: {
                final Map map = (Map) object;
                final Void unused = (Void) argument;
                // Entries already done are skipped; each pending one is saved again as a new
                // AmplitudaCallback with the same id, item, timestamp and enabled, and true in the
                // fourth position.
                for (final Map.Entry entry : (Set<Map.Entry>) map.entrySet()) {
                    final AmplitudaCallback value = (AmplitudaCallback) entry.getValue();

                    if (!value.done) {
                        ((EntryStore) this.target).save(new AmplitudaCallback(value.id, value.item, value.timestamp, true, value.enabled));
                    }
                }

                return null;
            }
        }
    }

    /**
     * Does nothing, so cancellations sent through this wrapper have no effect.
     */
    @Override
    public void cancel(ListComparator spec) {
    }

    /**
     * Requires target to be a DialogQualityBinding; the runnable captures this wrapper, the spec
     * and fallback, and runs on the Scheduler reached through the binding's runContext dispatcher.
     */
    @Override
    public void dispatch(
        ListComparator itemAdapter,
        FragmentOwnerLambda owner,
        FrameStepLambda result,
        FrameStepLambda fallback
    ) {
        final SyncLambdaOn syncFailedRunnable = new SyncLambdaOn(this, itemAdapter, fallback);
        ((Scheduler) ((RunContext) ((DialogQualityBinding) this.target).runContext).dispatcher.executor).execute(syncFailedRunnable);
    }

    /**
     * Requires target to be a CompletionSource, which is completed with a null result.
     */
    @Override
    public void onSuccess() {
        ((CompletionSource) this.target).setResult(null);
    }

    /**
     * Requires target to be ClientSettings; the original task is returned unless its failure is a
     * StatusException with one of the codes tested below.
     */
    @Override
    public Object then(Task task) {
        final ClientSettings clientSettings = (ClientSettings) this.target;

        // When task.j() is true or the task is canceled, it passes through untouched and no
        // exception is read.
        if (task.j() || ((TaskImpl) task).canceled) {
            return task;
        }

        final Exception exception = task.g();
        Task task2 = task;

        if (exception instanceof StatusException) {
            final int status = ((StatusException) exception).status.code;

            // Equivalent to the status being 43001, 43002, 43003 or 17, which swaps in the store's
            // fetchResult task; for example, code 43002 falls back to the store while code 500
            // keeps the original failed task.
            if (!(status != 43001 && status != 43002 && status != 43003 && status != 17)) {
                task2 = ((SurveyStore) clientSettings.store).fetchResult();
            } else if (status == 43000) {
                // Codes 43000 and 15 replace the status error with the task d.m returns for a
                // plain Exception carrying a readable message.
                task2 = com.bumptech.glide.d.m(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
            } else if (status == 15) {
                task2 = com.bumptech.glide.d.m(new Exception("The operation to get app set ID timed out. Please try again later."));
            }
        }

        return task2;
    }
}
