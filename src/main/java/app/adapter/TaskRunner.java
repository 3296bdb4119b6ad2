/*
 * Runs one small deferred job chosen by the kind fixed at construction, casting target to the type
 * that job expects. The jobs cover RPC channel and transport upkeep (idle entry, subchannel
 * shutdown, stream readiness, socket teardown), measurement start-up and backgrounding, remote
 * config fetching with backoff, wake-lock timeout release and ad failure callbacks. Each call to
 * run executes exactly one branch, and every branch but case 14 returns when its work is done. The
 * caller must set target to a matching object before run, since the constructor taking only a kind
 * leaves it null.
 */
package app.adapter;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.RemoteException;
import android.widget.Toast;

import com.google.android.gms.internal.ads.zzbww;
import com.google.android.gms.internal.ads.zzcat;
import com.google.android.gms.measurement.internal.zzo;
import com.warkiz.widget.IndicatorSeekBar;

import java.io.IOException;
import java.lang.ref.ReferenceQueue;
import java.net.Socket;
import java.util.Date;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.logging.Level;

import support.ValueBox;
import tracing.TaskTracer;
import tracing.TraceScope;
import transport.PendingWrite;

/**
 * Runnable that performs one of several small deferred tasks, selected by {@code kind}.
 */
public final class TaskRunner implements Runnable {
    /**
     * Selects the branch in run; 0 through 28 have their own cases and any other value falls to
     * the default ad-callback branch.
     */
    public final int kind;
    /**
     * Cast to a different type in each branch, so a target that does not match kind fails with
     * ClassCastException; it is mutable so users of the kind-only constructor can fill it in
     * later.
     */
    public Object target;

    @Override // java.lang.Runnable
    public final void run() {
        // Column counter used only by case 24.
        int i = 0;
        switch (kind) {
            // Case 0 drains a pending write under a trace scope and routes any failure, including
            // one thrown while handling the scope, to the write's onFailure.
            case 0:
                PendingWrite pendingWrite = (PendingWrite) target;
                try {
                    TaskTracer.start();
                    TraceScope scope;
                    try {
                        scope = TaskTracer.scope;
                        scope.getClass();
                        MessageWriter writer = pendingWrite.writer;
                        // A closed writer is skipped so nothing is drained after close; otherwise
                        // writeCount grows by two before drain.
                        if (!writer.isClosed()) {
                            writer.writeCount += 2;
                            writer.drain();
                        }
                    } catch (Throwable th) {
                        // On failure the scope is touched again and any second throwable is
                        // attached as suppressed, so the first error is the one that reaches
                        // onFailure.
                        try {
                            TaskTracer.scope.getClass();
                        } catch (Throwable th2) {
                            th.addSuppressed(th2);
                        }
                        throw th;
                    }
                    scope.getClass();
                } catch (Throwable th) {
                    pendingWrite.onFailure(th);
                }
                return;
            // Case 1 refreshes the owner of a screen state.
            case 1:
                ((ScreenState) target).owner.refresh();
                return;
            case 2:
                ((PatternItem) target).listener.notifyChanged();
                return;
            // Case 3 detaches the subchannel's active transport and clears its reconnect task
            // before shutting the old transport down with UNAVAILABLE, so the subchannel no longer
            // refers to it.
            case 3:
                Subchannel subchannel = (Subchannel) ((RecorderHolder) target).target;
                // Captured first because the next two lines null the fields it comes from.
                ManagedTransport closingTransport = subchannel.activeTransport;
                subchannel.reconnectTask = null;
                subchannel.activeTransport = null;
                closingTransport.shutdown(rpc.CallStatus.UNAVAILABLE.withDescription("InternalSubchannel closed transport due to address change"));
                return;
            // Case 4 unwraps the channel from the value box and makes it exit idle.
            case 4:
                ((ClientChannel) ((ValueBox) target).value).exitIdle();
                return;
            // Case 5 moves a channel into IDLE only while it still has a load-balancer helper;
            // without one the branch does nothing.
            case 5:
                ClientChannel channel = (ClientChannel) target;
                if (channel.lbHelper != null) {
                    // The resolver is shut down and the delayed transport reprocessed with null
                    // before the state is logged and set to IDLE.
                    channel.shutdownResolver(true);
                    DelayedTransport delayedTransport = channel.delayedTransport;
                    delayedTransport.reprocess(null);
                    channel.channelLogger.log(2, "Entering IDLE state");
                    channel.stateManager.setState(rpc.ConnectionState.IDLE);
                    InUseTracker inUseTracker = channel.inUseTracker;
                    // If either the call tracker or the delayed transport is still in use, the
                    // channel leaves idle at once; e.g. when the delayed transport is in the
                    // in-use set the loop finds it at index 1 and calls exitIdle.
                    Object[] candidates = {channel.callTracker, delayedTransport};
                    inUseTracker.getClass();
                    for (int i2 = 0; i2 < 2; i2++) {
                        if (((Set) inUseTracker.inUseObjects).contains(candidates[i2])) {
                            channel.exitIdle();
                            return;
                        }
                    }
                    return;
                }
                return;
            // Case 6 drains the sync context first, then cancels the idle timer only when the
            // channel is shutting down.
            case 6:
                ClientChannel idleChannel = ((ChannelCallback) target).channel;
                idleChannel.syncContext.drain();
                if (idleChannel.shuttingDown) {
                    idleChannel.idleTimer.cancel();
                    return;
                }
                return;
            case 7:
                ((IdleTask) target).owner.resume();
                return;
            // Case 8 schedules a kind-15 RecorderHolder on the subchannel's own executor with the
            // channel shutdown status instead of shutting down on this thread.
            case 8:
                Subchannel wrappedSubchannel = ((SubchannelWrapper) target).subchannel;
                rpc.CallStatus shutdownStatus = ClientChannel.SHUTDOWN_STATUS;
                wrappedSubchannel.getClass();
                wrappedSubchannel.executor.execute(new RecorderHolder(15, wrappedSubchannel, shutdownStatus));
                return;
            case 9:
                // Case 9 clears the stored future because it has just fired, and restarts the
                // timeout only while its stopwatch is still running.
                TimeoutTask timeoutTask = (TimeoutTask) target;
                timeoutTask.pendingFuture = null;
                if (timeoutTask.stopwatch.isRunning()) {
                    timeoutTask.restart();
                    return;
                }
                return;
            case 10:
                ((rpc.RemoteCall) ((CallHolder) target).call).resume();
                return;
            // Case 11 tells the listener the stream is ready unless the stream was cancelled.
            case 11:
                ClientStream clientStream = (ClientStream) target;
                if (clientStream.cancelled) {
                    return;
                }
                clientStream.listener.onReady();
                return;
            // Case 12 commits the given substream on its owner's stream.
            case 12:
                SubstreamTask substreamTask = (SubstreamTask) target;
                ((ClientStream) substreamTask.owner.stream).commit(substreamTask.substream);
                return;
            case 13:
                ((PendingCall) target).process();
                return;
            // Case 14 never returns: it blocks on the reference queue and hands each cleared
            // reference to onReferenceCleared.
            case 14:
                cache.ReferenceTracker referenceTracker = (cache.ReferenceTracker) target;
                referenceTracker.getClass();
                while (true) {
                    try {
                        referenceTracker.onReferenceCleared((refs.TrackedReference) ((ReferenceQueue) referenceTracker.queue).remove());
                    } catch (InterruptedException unused) {
                        // Interrupt status is restored and the loop keeps waiting on the queue.
                        Thread.currentThread().interrupt();
                    }
                }
            case 15:
                ((measurement.MeasurementCore) ((measurement.CoreTask) target).core).processQueue();
                return;
            // Case 16 marks the app as backgrounded, records engagement, logs the timestamp and,
            // when the trigger-sync flag is on, asks the remote service to sync.
            case 16:
                measurement.BackgroundEvent backgroundEvent = (measurement.BackgroundEvent) target;
                com.google.android.gms.internal.measurement.M1_2 trackerHolder = backgroundEvent.tracker;
                ((measurement.SessionTracker) trackerHolder.d).checkThread();
                measurement.SessionTracker sessionTracker = (measurement.SessionTracker) trackerHolder.d;
                sessionTracker.zzj().debug.log("Application going to the background");
                // The backgrounded state is stored both in settings and on the tracker itself.
                sessionTracker.getSettings().backgrounded.set(true);
                sessionTracker.checkThread();
                sessionTracker.isBackgrounded = true;
                app.util.ConsentManager consentManager = (app.util.ConsentManager) sessionTracker.manager;
                measurement.FeatureConfig featureConfig = consentManager.config;
                // While the feature config is suspended, no engagement is recorded.
                if (!featureConfig.isSuspended()) {
                    boolean recordFirst = featureConfig.isFlagEnabled(null, measurement.Flags.SESSION_ORDER_FLAG);
                    long eventTime = backgroundEvent.eventTime;
                    measurement.EngagementTracker engagementTracker = sessionTracker.engagement;
                    // The session-order flag only changes order: with it on the engagement is
                    // recorded before the timer is cancelled, with it off the timer is cancelled
                    // first.
                    if (recordFirst) {
                        engagementTracker.record(eventTime, false, false);
                        engagementTracker.timer.cancel();
                    } else {
                        engagementTracker.timer.cancel();
                        engagementTracker.record(eventTime, false, false);
                    }
                }
                app.util.ConsentLogger logger = sessionTracker.zzj();
                Long timestampMillis = backgroundEvent.timestampMillis;
                logger.trace.logValue(timestampMillis, "Application backgrounded at: timestamp_millis");
                boolean triggerSyncEnabled = consentManager.config.isFlagEnabled(null, measurement.Flags.TRIGGER_SYNC_FLAG);
                // The trigger-sync flag is checked here on the tracker's manager and checked again
                // below on the request's manager.
                if (!triggerSyncEnabled) {
                    return;
                }
                app.util.ConsentRequest triggerRequest = sessionTracker.getConsentRequest();
                triggerRequest.checkThread();
                triggerRequest.checkReady();
                app.util.ConsentManager requestManager = (app.util.ConsentManager) triggerRequest.manager;
                if (requestManager.config.isFlagEnabled(null, measurement.Flags.TRIGGER_SYNC_FLAG)) {
                    measurement.RemoteServiceClient client = util.ActivityUtils.clientOf(requestManager);
                    // The call is made when the client is not remote, or when the remote reports a
                    // version of at least 242600.
                    if (!client.isRemoteService() || client.getInfo().getVersion() >= 242600) {
                        measurement.RemoteServiceClient serviceClient = util.ActivityUtils.clientOf(requestManager);
                        zzo parcel = serviceClient.buildParcel(true);
                        serviceClient.runWhenConnected(new measurement.ServiceCallTask(serviceClient, parcel, 2));
                    }
                    return;
                }
                return;
            // Case 17 builds and initializes the measurement core's components in a fixed order,
            // then marks the core initialized before any cleanup runs.
            case 17:
                measurement.MeasurementCore core = (measurement.MeasurementCore) target;
                core.zzl().checkThread();
                measurement.ServiceContext serviceContext = new measurement.ServiceContext();
                serviceContext.services = core.services;
                core.serviceContext = serviceContext;
                // Each component is initialized before being stored on core, so components created
                // later find the earlier ones already set.
                measurement.MeasurementStore store = new measurement.MeasurementStore(core);
                store.initialize();
                core.store = store;
                measurement.FeatureConfig coreConfig = core.getConfig();
                measurement.ConfigProvider provider = core.provider;
                com.google.android.gms.common.internal.t_2.h(provider);
                coreConfig.provider = provider;
                measurement.StateStore stateStore = new measurement.StateStore(core);
                stateStore.initialize();
                core.state = stateStore;
                measurement.EventBatcher batcher = new measurement.EventBatcher(core);
                batcher.initialize();
                core.batcher = batcher;
                measurement.NetworkComponent network = new measurement.NetworkComponent(core, 1);
                network.initialize();
                core.network = network;
                measurement.SessionComponent sessions = new measurement.SessionComponent(core);
                sessions.initialize();
                core.sessions = sessions;
                core.coreTask = new measurement.CoreTask(core);
                // A mismatch between registered and initialized counts is only logged;
                // initialization still completes.
                if (core.registeredCount != core.initializedCount) {
                    app.util.ConsentLogger coreLogger = core.zzj();
                    Integer registered = core.registeredCount;
                    Integer done = core.initializedCount;
                    coreLogger.error.logValues("Not all upload components initialized", registered, done);
                }
                core.initialized = true;
                core.zzl().checkThread();
                measurement.MeasurementStore cleanupStore = core.store;
                measurement.MeasurementCore.checkComponent(cleanupStore);
                cleanupStore.cleanup();
                measurement.MeasurementStore triggerStore = core.store;
                measurement.MeasurementCore.checkComponent(triggerStore);
                triggerStore.checkThread();
                triggerStore.checkReady();
                // Stale trigger URIs are deleted only when a database exists and the max-age flag
                // is non-zero.
                if (triggerStore.hasDatabase()) {
                    measurement.Flag maxAgeFlag = measurement.Flags.TRIGGER_URI_MAX_AGE;
                    if (((Long) maxAgeFlag.get(null)).longValue() != 0) {
                        SQLiteDatabase database = triggerStore.getDatabase();
                        ((app.util.ConsentManager) triggerStore.manager).clock.getClass();
                        // A row is removed when its timestamp differs from now by more than the
                        // max age in either direction; e.g. with max age 1000 and now 5000, rows
                        // at 3500 and 6500 go while 4200 stays.
                        int delete = database.delete("trigger_uris", "abs(timestamp_millis - ?) > cast(? as integer)", new String[]{String.valueOf(System.currentTimeMillis()), String.valueOf(maxAgeFlag.get(null))});
                        if (delete > 0) {
                            triggerStore.zzj().info.logValue(Integer.valueOf(delete), "Deleted stale trigger uris. rowsDeleted");
                        }
                    }
                }
                // Install time is written only the first time, while it still reads 0.
                if (core.state.installTime.get() == 0) {
                    measurement.LongPref installTime = core.state.installTime;
                    ((timing.WallClock) core.zzb()).getClass();
                    installTime.set(System.currentTimeMillis());
                }
                // The queue is processed last, after every component exists.
                core.processQueue();
                return;
            // Case 18 starts a registration thread for the consent request when eligibility is 1;
            // any other eligibility only logs a warning.
            case 18:
                app.util.ConsentManager triggerManager = (app.util.ConsentManager) target;
                measurement.TriggerPolicy policy = triggerManager.policy;
                app.util.ConsentManager.checkPolicy(policy);
                policy.checkThread();
                if (policy.getEligibility() == 1) {
                    app.util.ConsentRequest consentRequest = triggerManager.consentRequest;
                    app.util.ConsentManager.checkRequest(consentRequest);
                    measurement.MeasurementTask registerTask = new measurement.MeasurementTask(3);
                    registerTask.target = consentRequest;
                    new Thread(registerTask).start();
                    return;
                }
                app.util.ConsentLogger consentLogger = triggerManager.logger;
                app.util.ConsentManager.checkLogger(consentLogger);
                consentLogger.warn.log("registerTrigger called but app not eligible");
                return;
            case 19:
                ((IndicatorSeekBar) target).requestLayout();
                return;
            // Case 20 flushes and then tears down an async sink.
            case 20:
                transport.AsyncSink asyncSink = (transport.AsyncSink) target;
                try {
                    stream.ByteSink sink = asyncSink.sink;
                    if (sink != null) {
                        stream.SegmentBuffer buffer = asyncSink.buffer;
                        // Buffered bytes are written only when there are some, so an empty buffer
                        // skips the write.
                        long size = buffer.size;
                        if (size > 0) {
                            sink.write(buffer, size);
                        }
                    }
                } catch (IOException e) {
                    asyncSink.transport.onException(e);
                }
                // Write, sink close and socket close each have their own try, so an IOException in
                // one is reported to the transport and the later steps still run.
                transport.ClientTransport sinkOwner = asyncSink.transport;
                try {
                    stream.ByteSink closingSink = asyncSink.sink;
                    if (closingSink != null) {
                        closingSink.close();
                    }
                } catch (IOException e) {
                    sinkOwner.onException(e);
                }
                try {
                    Socket socket = asyncSink.socket;
                    if (socket != null) {
                        socket.close();
                        return;
                    }
                    return;
                } catch (IOException e) {
                    sinkOwner.onException(e);
                    return;
                }
            // Case 21 doubles a growing value with compare-and-set; e.g. expected 8 becomes 16.
            case 21:
                GrowTask growTask = (GrowTask) target;
                long expected = growTask.expected;
                // If 2 * expected overflows to a negative number, max keeps expected, so the value
                // is left unchanged.
                long max = Math.max(2 * expected, expected);
                GrowingValue growingValue = (GrowingValue) growTask.target;
                // The swap and the warning happen only if no other thread has changed the value
                // since expected was read.
                if (growingValue.value.compareAndSet(expected, max)) {
                    GrowingValue.logger.log(Level.WARNING, "Increased {0} to {1}", new Object[]{growingValue.name, Long.valueOf(max)});
                    return;
                }
                return;
            // Case 22 starts the transport's reader task on its executor, then under the lock
            // lifts the stream limit and drains pending streams.
            case 22:
                ((transport.ClientTransport) target).getClass();
                ((transport.ClientTransport) target).executor.execute(((transport.ClientTransport) target).readerTask);
                synchronized (((transport.ClientTransport) target).lock) {
                    ((transport.ClientTransport) target).streamLimit = Integer.MAX_VALUE;
                    ((transport.ClientTransport) target).drainPendingStreams();
                }
                ((transport.ClientTransport) target).getClass();
                return;
            // Case 23 shows a long toast built from a string resource.
            case 23:
                Context context = ((app.ui.RecorderState) ((recorder.RecorderEvent) target).state).context;
                Toast.makeText(context, context.getString(2132017821), 1).show();
                return;
            // Case 24 reads each pixel along the middle row of the bitmap, from column 0 to width
            // minus one.
            case 24:
                while (true) {
                    recorder.PixelScanner scanner = (recorder.PixelScanner) target;
                    if (i >= scanner.bitmap.getWidth()) {
                        return;
                    }
                    scanner.bitmap.getPixel(i, scanner.height / 2);
                    i++;
                }
            case 25:
                // Case 25 starts a remote config fetch when the handler allows it.
                config.FetchHandler fetchHandler = (config.FetchHandler) target;
                if (fetchHandler.canFetch()) {
                    config.BackoffInfo backoff = fetchHandler.metadata.getBackoff();
                    fetchHandler.clock.getClass();
                    // While now is still before the backoff end, a retry is scheduled instead of
                    // fetching.
                    if (new Date(System.currentTimeMillis()).before(backoff.until)) {
                        fetchHandler.scheduleRetry();
                        return;
                    }
                    installations.InstallationsClient installationsClient = (installations.InstallationsClient) fetchHandler.installationsSource;
                    tasks.Deferred idTask = installationsClient.getId();
                    tasks.Deferred tokenTask = installationsClient.getToken();
                    // Installation id and token are combined so the continuation runs only after
                    // both complete; its result then reports through a CallbackAdapter on the same
                    // executor.
                    tasks.Deferred combined = com.bumptech.glide.d.U(idTask, tokenTask);
                    fetch.FetchContinuation continuation = new fetch.FetchContinuation(fetchHandler, idTask, tokenTask, 1);
                    ScheduledExecutorService scheduledExecutorService = fetchHandler.executor;
                    tasks.Deferred chained = combined.continueWith(scheduledExecutorService, continuation);
                    com.bumptech.glide.d.U(chained).addListener(scheduledExecutorService, new app.adapters.CallbackAdapter(4, fetchHandler, chained));
                    return;
                }
                return;
            case 26:
                // Case 26 releases a timed-out wake lock while holding its lock.
                wakelock.TimedWakeLock wakeLock = (wakelock.TimedWakeLock) target;
                synchronized (wakeLock.lock) {
                    if (wakeLock.isHeld()) {
                        String.valueOf(wakeLock.tag).concat(" ** IS FORCE-RELEASED ON TIMEOUT **");
                        wakeLock.release();
                        // If one release leaves it held, the count is set to 1 and forceRelease
                        // drops it.
                        if (wakeLock.isHeld()) {
                            wakeLock.refCount = 1;
                            wakeLock.forceRelease();
                        }
                    }
                }
                return;
            case 27:
                // Cases 27 and 28 report an ad load failure with code 1 to the listener when one
                // is set; a RemoteException is only logged.
                ads.AdListener loadListener = ((ads.AdLoadTask) target).loader.listener;
                if (loadListener != null) {
                    try {
                        loadListener.zze(1);
                        return;
                    } catch (RemoteException e) {
                        zzcat.zzk("Could not notify onAdFailedToLoad event.", e);
                        return;
                    }
                }
                return;
            case 28:
                ads.AdListener failureListener = ((ads.AdFailureTask) target).listener;
                if (failureListener != null) {
                    try {
                        failureListener.zze(1);
                        return;
                    } catch (RemoteException e) {
                        zzcat.zzk("Could not notify onAdFailedToLoad event.", e);
                        return;
                    }
                }
                return;
            default:
                // Any other kind treats target as an ad callback and calls zze(1) on it when
                // non-null, logging a RemoteException.
                zzbww adCallback = (zzbww) target;
                if (adCallback != null) {
                    try {
                        adCallback.zze(1);
                        return;
                    } catch (RemoteException e) {
                        zzcat.zzl("#007 Could not call remote method.", e);
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Builds a kind-15 runner that processes the queue of the measurement core held by coreTask.
     */
    public TaskRunner(measurement.CoreTask coreTask, boolean flag) {
        this.kind = 15;
        this.target = coreTask;
    }

    /**
     * General form; kind must match the type of target.
     */
    public TaskRunner(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Builds a kind-17 runner that initializes core.
     */
    public TaskRunner(measurement.MeasurementCore core, measurement.CoreServices services) {
        this.kind = 17;
        this.target = core;
    }

    /**
     * Leaves target null; it must be assigned before run.
     */
    public TaskRunner(int kind) {
        this.kind = kind;
    }
}
