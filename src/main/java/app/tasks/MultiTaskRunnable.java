package app.tasks;

import actions.RepoAction;

import adapters.ConnectionTask;
import adapters.DiskStorage;
import adapters.DispatchingListener;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatActivity;

import apiclient.ApiClientHandler;
import apiclient.ApiConnectionTask;

import app.audio.AsyncAudioItem;
import app.audio.AudioChunk;
import app.audio.PlaybackController;
import app.audio.PlaybackHost;
import app.checks.CheckTask;
import app.checks.RouteAction;
import app.checks.ScreenRouter;
import app.export.VideoExporter;
import app.export.WatermarkCallback;
import app.holder.MultiRoleHolder;
import app.threads.CharTable;
import app.threads.ChildMap;
import app.threads.RunLoop;
import app.threads.ValueHolder;
import app.ui.binding.DialogQualityBinding;
import app.ui.binding.SyncRepository;
import app.videoframes.VideoDecodeSession;

import callbacks.ClickCallback2;

import clientapi.ApiClient;

import clock.ClockSource;

import com.android.billingclient.api.H_2;
import com.android.billingclient.api.O_2;
import com.facebook.l_2;
import com.facebook.login.DeviceAuthDialog;
import com.facebook.v_2;
import com.facebook.x_2;
import com.facebook.z_2;
import com.google.android.gms.common.ConnectionResult;
import com.google.firebase.perf.metrics.AppStartTrace;

import connection.ServerConnection;

import database.CompoundWrite;
import database.DatabaseConfig;
import database.InfoKeys;
import database.Path;
import database.ServerInfo;
import database.SyncTree;
import database.TreeHolder;
import database.UserWrite;
import database.WriteOperation;

import dialogs.AppInfoDialog;

import errors.SetupException;

import events.ListenerSet;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import links.ListenerPair;

import logging.LogConfig;

import net.HostInfo;

import nodes.EmptyNodes;
import nodes.Node;

import org.json.JSONArray;
import org.json.JSONObject;

import pairs.RefPair;

import persistence.PersistenceManager;
import persistence.QueryTracker;

import refs.FragmentRef;

import reminders.AppHandle;
import reminders.ReminderStats;

import repotasks.RepoTask;

import scheduling.ScheduledWork;

import session.SessionActivity;
import session.SessionLogger;
import session.SessionTracker;

import app.video.editor.AppState;

import storage.DefaultPersistenceManager;

import survey.store.SurveyStore;

import text.DigitPadder;

/**
 * Runs one of many unrelated jobs, chosen by taskId, against a target whose type depends on that
 * id. The id and the target's type must match, or the cast in that case throws ClassCastException.
 */
public final class MultiTaskRunnable implements Runnable {

    public final int taskId;
    public final Object target;

    /**
     * The target is not checked here, so a wrong or null target only fails later, when run() casts
     * it on whichever thread runs this task.
     */
    public MultiTaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns except case 12, which only leaves through the return in its stop
        // branch. Any taskId above 17 falls to the default case, which expects a SyncRepository
        // target.
        switch (taskId) {
            case 0: {
                ((MultiRoleHolder) target).collectActivityViews();
                return;
            }
            case 1: {
                ((ApiClientHandler) target).runQueued();
                return;
            }
            case 2: {
                // The target here is a FragmentRef that wraps the handler, not the handler itself
                // as in case 1.
                ApiClient client = ((ApiClientHandler) ((FragmentRef) target).value).client;
                client.disconnect(client.getClass().getName().concat(" disconnecting because it was signed out."));
                return;
            }
            case 3: {
                ((ApiConnectionTask) target).listener.onConnectionResult(new ConnectionResult(4, null, null));
                return;
            }
            case 4: {
                // No activity is left in the foreground: log the session end and clear the stored session data
                if (SessionTracker.foregroundCount.get() <= 0) {
                    // This runs only when the foreground count is zero or less at the moment the
                    // task runs. If an activity came back before then, the session is kept and
                    // only the pending task is cleared.
                    SessionLogger.logSessionEnd(((SessionActivity) target).activityName, SessionTracker.currentSession, SessionTracker.appId);
                    HashSet loggingBehaviors = l_2.a;
                    com.bumptech.glide.d.M();
                    // The session keys and the source keys are removed with two separate editors.
                    // Both use apply(), so the writes happen in the background and are not
                    // confirmed.
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(l_2.h).edit();
                    editor.remove("com.facebook.appevents.SessionInfo.sessionStartTime");
                    editor.remove("com.facebook.appevents.SessionInfo.sessionEndTime");
                    editor.remove("com.facebook.appevents.SessionInfo.interruptionCount");
                    editor.remove("com.facebook.appevents.SessionInfo.sessionId");
                    editor.apply();
                    com.bumptech.glide.d.M();
                    SharedPreferences.Editor sourceEditor = PreferenceManager.getDefaultSharedPreferences(l_2.h).edit();
                    sourceEditor.remove("com.facebook.appevents.SourceApplicationInfo.callingApplicationPackage");
                    sourceEditor.remove("com.facebook.appevents.SourceApplicationInfo.openedByApplink");
                    sourceEditor.apply();
                    // The in-memory session is cleared after the stored copy, so a later session
                    // starts fresh.
                    SessionTracker.currentSession = null;
                }
                // The pending-task slot is always cleared, whether or not the session ended, and
                // under the shared lock so that a scheduler checking it sees the change.
                synchronized (SessionTracker.lock) {
                    SessionTracker.pendingTask = null;
                }
                return;
            }
            case 5: {
                Locale usLocale = Locale.US;
                // Builds a POST to "<target>/app_indexing_session". The target must be the app id
                // String.
                com.facebook.r_2 graphRequestBuilder = new com.facebook.r_2(null, androidx.compose.material3.b_2.p((String) target, "/app_indexing_session"), null, v_2.POST, null);
                graphRequestBuilder.d_2 = null;
                Bundle params = graphRequestBuilder.e_2;
                // Start from the request's existing parameters when there are any, so nothing
                // already set is lost.
                if (params == null) {
                    params = new Bundle();
                }
                com.bumptech.glide.d.M();
                z_2 deviceInformation = z_2.b(l_2.h);
                // extinfo is a positional JSON array: model, device info, a fixed "0", an emulator
                // flag, and the locale as language_country, for example "en_US". Blank strings
                // keep the positions when a value is missing.
                JSONArray extinfoArray = new JSONArray();
                extinfoArray.put(Build.MODEL != null ? Build.MODEL : "");
                if (deviceInformation != null && deviceInformation.a() != null) {
                    extinfoArray.put(deviceInformation.a());
                } else {
                    extinfoArray.put("");
                }
                extinfoArray.put("0");
                String buildstr = Build.FINGERPRINT;
                // Emulator heuristics based on build fields. The FINGERPRINT field is read without
                // a null check.
                boolean simulator = (buildstr.startsWith("generic") || buildstr.startsWith("unknown") || Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || Build.MANUFACTURER.contains("Genymotion") || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || "google_sdk".equals(Build.PRODUCT));
                extinfoArray.put(simulator ? "1" : "0");
                Locale locale = com.bumptech.glide.c_2.C();
                extinfoArray.put(locale.getLanguage() + "_" + locale.getCountry());
                String extinfo = extinfoArray.toString();
                // One device session id is reused across calls until the server reports indexing
                // disabled. Only then is the id dropped.
                if (SessionTracker.deviceSessionId == null) {
                    SessionTracker.deviceSessionId = UUID.randomUUID().toString();
                }
                params.putString("device_session_id", SessionTracker.deviceSessionId);
                params.putString("extinfo", extinfo);
                graphRequestBuilder.e_2 = params;
                // The request runs synchronously on this thread, so this task must not run on the
                // main thread. A missing or non-JSON response counts as indexing disabled.
                JSONObject jsonObject = graphRequestBuilder.d().b;
                boolean indexingEnabled = (jsonObject != null && jsonObject.optBoolean("is_app_indexing_enabled", false));
                SessionTracker.appIndexingEnabled = indexingEnabled;
                if (!indexingEnabled) {
                    SessionTracker.deviceSessionId = null;
                } else {
                    SessionTracker.viewIndexer.schedule();
                }
                // Lets another session check start.
                SessionTracker.isCheckingSession = Boolean.FALSE;
                return;
            }
            case 6: {
                try {
                    ((com.android.billingclient.api.e) ((DialogQualityBinding) target).billingClient).A.onBillingServiceDisconnected();
                } catch (Throwable thrown) {
                    com.google.android.gms.internal.play_billing.v_2.h("BillingClient");
                }
                return;
            }
            case 7: {
                com.android.billingclient.api.e billingClient = ((H_2) target).f;
                // The client state is set to 0 before the handler result is recorded (code 24) and
                // then passed on.
                billingClient.p(0);
                com.android.billingclient.api.n_2 handler = O_2.k;
                billingClient.o(24, ((H_2) target).e_2, handler);
                ((H_2) target).c(handler);
                return;
            }
            case 8: {
                com.bumptech.glide.n_2 requestTracker = ((com.bumptech.glide.n_2) target);
                requestTracker.d.a(requestTracker);
                return;
            }
            case 9: {
                ((com.facebook.e) target).g();
                return;
            }
            case 10: {
                ((DeviceAuthDialog) target).z();
                return;
            }
            case 11: {
                ScheduledWork.execute((ScheduledWork) target);
                return;
            }
            case 12: {
                // Playback loop. Each pass resets the counters and streams chunks until the thread
                // is interrupted. After an interrupt it either tears down, if a stop was
                // requested, or sets the state to paused and starts again.
                while (true) {
                    PlaybackController playbackController = (PlaybackController) target;
                    playbackController.samplesSinceStart = 0L;
                    playbackController.samplesWritten = 0L;
                    playbackController.startTimeMillis = System.currentTimeMillis();

                    while (!Thread.currentThread().isInterrupted()) {
                        System.currentTimeMillis();
                        System.currentTimeMillis();
                        // The pause check runs under the lock, so a state change and its notify
                        // cannot be missed between the check and the wait.
                        synchronized (((PlaybackController) target).lock) {
                            PlaybackController playbackController2 = (PlaybackController) target;
                            // State 3 is paused: hold the track until notified
                            if (playbackController2.state == 3) {
                                try {
                                    if (playbackController2.audioTrack != null && ((PlaybackController) target).audioTrack.getState() == 1) {
                                        ((PlaybackController) target).audioTrack.pause();
                                    }
                                    ((PlaybackController) target).lock.wait();
                                    if (((PlaybackController) target).audioTrack != null && ((PlaybackController) target).audioTrack.getState() == 1) {
                                        ((PlaybackController) target).audioTrack.play();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    break;
                                }
                                PlaybackController playbackController3 = (PlaybackController) target;
                                // After resuming, the sample count and start time are reset, so
                                // timing does not include the time spent paused.
                                playbackController3.samplesSinceStart = 0L;
                                playbackController3.startTimeMillis = System.currentTimeMillis();
                                continue;
                            }
                        }

                        PlaybackController playbackController2 = (PlaybackController) target;
                        int chunkSize = playbackController2.bufferSize;
                        AppState appState = AppState.instance;
                        appState.getDuration(playbackController2.timelineId);
                        PlaybackController playbackController3 = (PlaybackController) target;
                        // Shorten the last chunk so it does not run past the end
                        if (playbackController3.positionUs + 250000L > appState.getDuration(playbackController3.timelineId)) {
                            long remainingUs = appState.getDuration(((PlaybackController) target).timelineId) - ((PlaybackController) target).positionUs;
                            chunkSize = AsyncAudioItem.framesForDuration(((PlaybackController) target).sampleRate, remainingUs);
                            long position = ((PlaybackController) target).positionUs;
                        }
                        PlaybackController playbackController4 = (PlaybackController) target;
                        long currentPosition = playbackController4.positionUs;
                        if (chunkSize == 0) {
                            break;
                        }
                        int numTracks = ((ArrayList) playbackController4.tracks.items).size();
                        int retries = 0;
                        int trackIndex = 0;
                        // Wait for every track to have its chunk ready, starting over after each short retry
                        while (trackIndex < numTracks) {
                            AsyncAudioItem asyncAudioItem = ((PlaybackController) target).tracks.get(trackIndex);
                            asyncAudioItem.prepareChunk(chunkSize, ((PlaybackController) target).positionUs);
                            // If one track is not ready, the scan starts again from track 0 after
                            // 5 ms. After 4 retries the mix goes ahead with whatever the tracks
                            // have, so a slow track gives a gap rather than a stall.
                            if (asyncAudioItem.prepareChunk(chunkSize, ((PlaybackController) target).positionUs)) {
                                trackIndex++;
                                continue;
                            }
                            if (retries >= 4) {
                                break;
                            }
                            retries++;
                            try {
                                Thread.sleep(5L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            trackIndex = 0;
                        }
                        // The mix buffer is cleared only up to chunkSize. The buffer must hold at
                        // least bufferSize samples.
                        for (int sample = 0; sample < chunkSize; sample++) {
                            ((PlaybackController) target).mixBuffer[sample] = 0;
                        }
                        ((PlaybackController) target).mixer.reset(chunkSize);
                        for (int track = 0; track < numTracks; track++) {
                            AsyncAudioItem asyncAudioItem2 = ((PlaybackController) target).tracks.get(track);
                            long timestamp = asyncAudioItem2.timestamp;
                            AudioChunk audioChunk = asyncAudioItem2.readChunk(chunkSize, ((PlaybackController) target).positionUs);
                            int length = audioChunk.length;
                            PlaybackController playbackController5 = (PlaybackController) target;
                            playbackController5.mixer.mixInto(playbackController5.mixBuffer, audioChunk.data, length, asyncAudioItem2.volume);
                        }
                        PlaybackController playbackController6 = (PlaybackController) target;
                        playbackController6.mixer.finish(playbackController6.mixBuffer);
                        // Try to start a track that is not in PLAYSTATE_PLAYING (3). A failure
                        // here is tolerated and handled below.
                        if (((PlaybackController) target).audioTrack != null && ((PlaybackController) target).audioTrack.getPlayState() != 3) {
                            try {
                                ((PlaybackController) target).audioTrack.play();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        if (((PlaybackController) target).audioTrack != null && ((PlaybackController) target).audioTrack.getPlayState() != 3) {
                            // The track is not playing: advance by sleeping for the chunk's duration instead
                            long delay = (long) AsyncAudioItem.durationForFrames(chunkSize, ((PlaybackController) target).sampleRate, 2);
                            try {
                                Thread.sleep(delay / 1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            ((PlaybackController) target).positionUs += delay;
                        } else {
                            // Only the written branch advances samplesWritten. The position moves
                            // forward by the chunk's duration in both branches.
                            if (chunkSize > 0) {
                                if (((PlaybackController) target).audioTrack != null) {
                                    ((PlaybackController) target).audioTrack.write(((PlaybackController) target).mixBuffer, 0, chunkSize);
                                }
                                ((PlaybackController) target).samplesWritten += (long) chunkSize;
                            }
                            PlaybackController playbackController7 = (PlaybackController) target;
                            playbackController7.positionUs += (long) AsyncAudioItem.durationForFrames(chunkSize, playbackController7.sampleRate, 2);
                            PlaybackController playbackController8 = (PlaybackController) target;
                            long totalDuration = AppState.instance.getTotalDuration();
                            if (totalDuration > 0L) {
                                long progress = (playbackController8.positionUs * 100L) / totalDuration;
                            }
                            ((PlaybackController) target).samplesSinceStart += (long) chunkSize;
                            System.currentTimeMillis();
                            long startTime = ((PlaybackController) target).startTimeMillis;
                        }
                    }
                    PlaybackController playbackController9 = (PlaybackController) target;
                    // Stop path: free the tracks and the AudioTrack. Errors from a track in the
                    // wrong state are ignored so that release is still tried. The host activity is
                    // told last.
                    if (playbackController9.stopRequested) {
                        // Clears the interrupt flag so the teardown calls are not cut short.
                        Thread.interrupted();
                        playbackController9.tracks.releaseAll();
                        AudioTrack audioTrack2 = playbackController9.audioTrack;
                        if (audioTrack2 != null) {
                            try {
                                audioTrack2.flush();
                                playbackController9.audioTrack.stop();
                            } catch (IllegalStateException e) {
                            }
                            try {
                                playbackController9.audioTrack.release();
                            } catch (IllegalStateException e) {
                            }
                            playbackController9.audioTrack = null;
                        }
                        AppCompatActivity r = ((PlaybackController) target).activity;
                        if (r != null) {
                            ((PlaybackHost) r).onPlaybackFinished();
                            return;
                        }
                        return;
                    }
                    // Interrupted without a stop request: go to paused (3), wake any waiters,
                    // flush the track, and loop so the next pass waits in the pause branch.
                    synchronized (playbackController9.lock) {
                        PlaybackController playbackController10 = (PlaybackController) target;
                        playbackController10.state = 3;
                        playbackController10.lock.notifyAll();
                    }
                    ((PlaybackController) target).audioTrack.flush();
                    AppCompatActivity r2 = ((PlaybackController) target).activity;
                }
            }
            case 13: {
                SurveyStore surveyStore = (SurveyStore) target;
                Context context = (Context) surveyStore.source;
                // -1 means no last-use time has been stored, and then nothing expires.
                long lastUsedTime = SurveyStore.getAppSetIdPrefs(context).getLong("app_set_id_last_used_time", -1L);
                long expiryTime = -1L;
                if (lastUsedTime != -1L) {
                    // 33696000000 ms is 390 days of disuse.
                    expiryTime = lastUsedTime + 33696000000L;
                }

                // Clear the app set ID once it has gone unused for the expiry period
                if (!(expiryTime == -1L)) {
                    if (System.currentTimeMillis() > expiryTime) {
                        // commit() is synchronous and returns false on failure. The failure only
                        // builds a message, and the last-used time is still cleared after it.
                        if (!SurveyStore.getAppSetIdPrefs(context).edit().remove("app_set_id").commit()) {
                            String packageName = String.valueOf(context.getPackageName());
                            if (packageName.length() != 0) {
                                "Failed to clear app set ID generated for App ".concat(packageName);
                            }
                        }
                        if (!context.getSharedPreferences("app_set_id_storage", 0).edit().remove("app_set_id_last_used_time").commit()) {
                            String packageName = String.valueOf(context.getPackageName());
                            if (packageName.length() != 0) {
                                "Failed to clear app set ID last used time for App ".concat(packageName);
                            }
                        }
                    }
                }
                return;
            }
            case 14: {
                // Up to 4 export attempts. Only a failure before prepareExport finished is
                // retried, and from the third attempt on the software encoder is forced.
                int exportAttempts = 1;
                while (exportAttempts <= 4) {

                    ((VideoExporter) target).active = true;
                    boolean prepared = false;
                    try {
                        if (((VideoExporter) target).audioEnabled) {
                            ((VideoExporter) target).mediaSource = AppState.instance.buildComposition(((VideoExporter) target).context, false, true, false);
                        } else {
                            ((VideoExporter) target).mediaSource = AppState.instance.buildComposition(((VideoExporter) target).context, false, false, false);
                        }
                        ((ArrayList) ((VideoExporter) target).mediaSource.primaryItems).size();
                        ((ArrayList) ((VideoExporter) target).mediaSource.secondaryItems).size();
                        Thread.currentThread().getName();

                        VideoExporter.prepareExport((VideoExporter) target);
                        prepared = true;
                        VideoExporter.runExport((VideoExporter) target);
                        boolean stillActive = ((VideoExporter) target).active;
                    } catch (Exception ex) {
                        if (ex instanceof MediaCodec.CodecException) {
                            MediaCodec.CodecException codecException = (MediaCodec.CodecException) ex;
                            String diagnosticInfo = codecException.getDiagnosticInfo();
                            boolean isTransient = codecException.isTransient();
                            boolean isRecoverable = codecException.isRecoverable();
                        }
                        String str = ex.getLocalizedMessage();
                        ex.printStackTrace();
                        ((VideoExporter) target).active = false;
                    } finally {

                        // Resources are released after every attempt, success or not. On failure
                        // they are released again below.
                        VideoExporter.releaseResources((VideoExporter) target);
                    }

                    // Only a failure before the export was prepared is retried
                    if (((VideoExporter) target).active || prepared || ((VideoExporter) target).cancelRequested || exportAttempts >= 4) {
                        break;
                    }
                    if (exportAttempts == 3) {
                        ((VideoExporter) target).softwareEncoder = true;
                    }
                    boolean useSoftwareEncoder = ((VideoExporter) target).softwareEncoder;
                    ((VideoExporter) target).cancelled = Boolean.FALSE;
                    try {
                        // Wait 700 ms between attempts. An interrupt ends the retries and is
                        // treated as failure unless the export is active.
                        Thread.sleep(700L);
                    } catch (InterruptedException e) {
                        break;
                    }
                    exportAttempts++;
                }

                if (((VideoExporter) target).active) {
                    ((WatermarkCallback) ((VideoExporter) target).host).onSuccess();
                } else {
                    VideoExporter.releaseResources((VideoExporter) target);
                    ((WatermarkCallback) ((VideoExporter) target).host).onFailure();
                    // A failed export deletes any partial output file.
                    File file = new File(((VideoExporter) target).outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return;
            }
            case 15: {
                ((ClickCallback2) target).invoke(null);
                return;
            }
            case 16: {
                AppStartTrace appStartTrace = ((AppStartTrace) target);
                // The flag is set only if j is still null when this runs.
                if (appStartTrace.j == null) {
                    appStartTrace.s = true;
                }
                return;
            }
            case 17: {
                ServerConnection serverConnection = (ServerConnection) target;
                // This check is the scheduled idle task, so its handle is cleared first. A new
                // check can then be scheduled below.
                serverConnection.idleTask = null;
                long currentTimeMillis = System.currentTimeMillis();
                // Drop the connection once it has been idle for a minute
                if (serverConnection.isIdle() && currentTimeMillis > serverConnection.lastActivityTime + 60000L) {
                    serverConnection.interrupt("connection_idle");
                    return;
                } else {
                    serverConnection.scheduleIdleCheck();
                    return;
                }
            }
            default: {
                // Sets up the repository: the connection, the token listeners, persistence, the
                // sync trees, and then replays the stored writes.
                SyncRepository repository = (SyncRepository) target;
                ServerInfo serverInfo = (ServerInfo) repository.serverInfo;
                HostInfo hostInfo = new HostInfo(serverInfo.host, serverInfo.namespace, serverInfo.secure, 1);
                DatabaseConfig config = (DatabaseConfig) repository.config;
                x_2 environment = config.getEnvironment();
                LogConfig logConfig = config.logConfig;
                RefPair primaryTokens = config.primaryTokens;
                androidx.media3.exoplayer.analytics.k_2 primaryProvider = new androidx.media3.exoplayer.analytics.k_2(28, primaryTokens, config.getRunLoop());
                ListenerPair secondaryTokens = config.secondaryTokens;
                androidx.media3.exoplayer.analytics.k_2 secondaryProvider = new androidx.media3.exoplayer.analytics.k_2(28, secondaryTokens, config.getRunLoop());
                RunLoop runLoop = config.getRunLoop();
                boolean persistenceEnabled = config.persistenceEnabled;
                String clientName = config.clientName;
                AppHandle appHandle = config.appHandle;
                appHandle.ensureReady();
                String appId = appHandle.options.id;
                String cachePath = ((Context) config.getEnvironment().c).getApplicationContext().getDir("sslcache", 0).getAbsolutePath();
                VideoDecodeSession decodeSession = new VideoDecodeSession(logConfig, primaryProvider, secondaryProvider, runLoop,
                        persistenceEnabled, clientName, appId, cachePath);
                ServerConnection serverConnection = new ServerConnection(decodeSession, hostInfo, repository);
                ConnectionTask connectionTask = new ConnectionTask(serverConnection);
                ((AppHandle) environment.e).register(connectionTask);
                repository.connection = serverConnection;
                RefPair tokenPair = config.primaryTokens;
                RunLoop primaryLoop = (RunLoop) config.threading.loop;
                ((ListenerSet) tokenPair.second).add(new DispatchingListener(primaryLoop, new RouteAction(23), 1));
                ListenerPair secondaryPair = config.secondaryTokens;
                RunLoop secondaryLoop = (RunLoop) config.threading.loop;
                ((ListenerSet) secondaryPair.listeners).add(new DispatchingListener(secondaryLoop, new ScreenRouter(23), 0));
                ((ServerConnection) repository.connection).initialize();

                String host = serverInfo.host;
                PersistenceManager persistenceManager;
                if (config.persistenceEnabled) {
                    x_2 registry = config.sessionRegistry;
                    String persistenceKey = config.persistenceKey;
                    // The key is "<host>_<persistenceKey>". It may be used once per process, and a
                    // second use throws SetupException before any storage is opened.
                    String sessionKey = androidx.compose.material3.b_2.q(host, "_", persistenceKey);
                    HashSet usedKeys = (HashSet) registry.d_2;
                    if (usedKeys.contains(sessionKey)) {
                        String message = DigitPadder.join("SessionPersistenceKey '", persistenceKey, "' has already been used.");
                        throw new SetupException(message);
                    }
                    usedKeys.add(sessionKey);
                    DiskStorage diskStorage = new DiskStorage((Context) registry.c, config, sessionKey);
                    long cacheSize = config.cacheSize;
                    ValueHolder cachePolicy = new ValueHolder();
                    cachePolicy.value = cacheSize;
                    ClockSource clockSource = new ClockSource(1);
                    DefaultPersistenceManager defaultManager = new DefaultPersistenceManager();
                    persistenceManager = defaultManager;
                    defaultManager.updateCount = 0L;
                    defaultManager.storage = diskStorage;
                    SurveyStore persistenceLogger = config.createLogger("Persistence");
                    defaultManager.logger = persistenceLogger;
                    defaultManager.queryTracker = new QueryTracker(diskStorage, persistenceLogger, clockSource);
                    defaultManager.cachePolicy = cachePolicy;
                } else {
                    // Without persistence, CheckTask(26) takes the manager's place. The info tree
                    // below always uses one.
                    persistenceManager = new CheckTask(26);
                }
                TreeHolder infoTree = new TreeHolder();
                infoTree.root = EmptyNodes.instance;
                repository.infoTree = infoTree;
                repository.listenerRegistry = new CheckTask(24);
                ChildMap childMap = new ChildMap();
                repository.pendingTree = new AppInfoDialog(null, null, childMap, 1);
                CheckTask noopManager = new CheckTask(26);
                RepoTask infoListener = new RepoTask(repository, 6);
                repository.infoSyncTree = new SyncTree(config, noopManager, infoListener);
                RepoAction serverListener = new RepoAction(repository, 27);
                repository.serverSyncTree = new SyncTree(config, persistenceManager, serverListener);
                List list = persistenceManager.loadWrites();
                HashMap values = ReminderStats.buildValues((ValueHolder) repository.timeOffset);
                // Long.MIN_VALUE lets any first write id pass the order check.
                long lastWriteId = Long.MIN_VALUE;
                // Replay the persisted writes, which must come in increasing id order
                for (UserWrite write : (List<UserWrite>) list) {
                    ListenerPair writeListener = new ListenerPair(repository, write);
                    long writeId = write.writeId;

                    // Equal or falling ids are rejected, so a duplicate id fails the whole setup
                    // partway through the replay.
                    if (lastWriteId >= writeId) {
                        throw new IllegalStateException("Write ids were not in order.");
                    }
                    boolean overwrite = write.isOverwrite();
                    Path path = write.path;
                    SurveyStore surveyStore = (SurveyStore) repository.logger;
                    long id = write.writeId;
                    if (overwrite) {
                        if (surveyStore.isLoggable()) {
                            surveyStore.logError(null, DigitPadder.appendNumber(id, "Restoring overwrite with id "));
                        }
                        ((ServerConnection) repository.connection).sendWrite("p", path.serialize(), write.getOverwrite().toValue(true), null, writeListener);
                        Node overwriteNode = write.getOverwrite();
                        SyncTree serverTree = (SyncTree) repository.serverSyncTree;
                        Node resolvedNode = ReminderStats.resolveNode(overwriteNode, new RefPair(serverTree, path), values);
                        SyncTree serverTree2 = (SyncTree) repository.serverSyncTree;
                        Node originalNode = write.getOverwrite();
                        char[] chars = CharTable.chars;
                        long operationId = write.writeId;
                        WriteOperation operation = new WriteOperation(serverTree2, path, originalNode, operationId, resolvedNode, 0);
                        List queuedEvents = (List) serverTree2.executor.call(operation);
                    } else {
                        if (surveyStore.isLoggable()) {
                            surveyStore.logError(null, DigitPadder.appendNumber(id, "Restoring merge with id "));
                        }
                        ((ServerConnection) repository.connection).sendWrite("m", path.serialize(), write.getMerge().toValues(), null, writeListener);
                        CompoundWrite resolvedMerge = ReminderStats.resolveMerge(write.getMerge(), (SyncTree) repository.serverSyncTree, path, values);
                        SyncTree serverTree = (SyncTree) repository.serverSyncTree;
                        CompoundWrite merge = write.getMerge();
                        long operationId = write.writeId;
                        WriteOperation operation = new WriteOperation(serverTree, path, merge, operationId, resolvedMerge, 1);
                        List queuedEvents = (List) serverTree.executor.call(operation);
                    }
                    lastWriteId = writeId;
                }
                Boolean bool = Boolean.FALSE;
                // Status and sync state both start as false once the replay is done.
                repository.updateInfo(InfoKeys.statusKey, bool);
                repository.updateInfo(InfoKeys.syncStateKey, bool);
                return;
            }
        }
    }

}
