/*
 * Runs one of three background jobs on a shared target chosen by taskId: an audio playback loop
 * that mixes every track of an AudioPlayer into an AudioTrack, a video export with up to four
 * attempts on a VideoExporter, or a single call of a Kotlin function. The playback loop keeps
 * going until a stop request or interrupt. It coordinates with other threads through the player's
 * lock, its state field and its stopRequested flag. The export reports its result through the
 * exporter's host, which it casts to WatermarkCallback.
 */
package app.tasks;

import android.media.AudioTrack;
import android.media.MediaCodec;

import app.audio.AsyncAudioItem;
import app.audio.AudioChunk;
import app.export.VideoExporter;
import app.export.WatermarkCallback;

import audio.AudioPlayer;
import audio.AudioPlayerListener;

import java.io.File;
import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

import app.video.editor.AppState;

public final class MultiTaskRunnable implements Runnable {

    /**
     * Selects the branch of run(): 12 plays audio, 14 exports, 15 invokes a function; any other
     * value makes run() a no-op.
     */
    public final int taskId;
    /**
     * Cast inside run() to AudioPlayer, VideoExporter or Function1 to match taskId, so a
     * mismatched pair throws ClassCastException when the task runs.
     */
    public final Object target;

    public MultiTaskRunnable(Object target, int taskId) {
        this.taskId = taskId;
        this.target = target;
    }

    @Override
    public final void run() {
        // Every case returns except case 12, which only leaves through the return in its stop
        // branch. Any other taskId does nothing.
        switch (taskId) {
            case 12: {
                // Each outer pass starts a fresh timing window; the inner loop streams chunks
                // until it is interrupted, stopped, or reaches a zero-sized chunk.
                while (true) {
                    AudioPlayer playbackController = (AudioPlayer) target;
                    // Only the sample counters and start time are reset here; positionUs is kept,
                    // so playback resumes where it left off.
                    playbackController.samplesSinceStart = 0L;
                    playbackController.samplesWritten = 0L;
                    playbackController.startTimeMillis = System.currentTimeMillis();

                    // A release whose interrupt came in a sleep below, which takes it, is seen by its stop request.
                    while (!Thread.currentThread().isInterrupted() && !playbackController.stopRequested) {
                        System.currentTimeMillis();
                        System.currentTimeMillis();
                        // The lock is held only for the pause check, so another thread can change
                        // state between chunks; wait() releases the lock while paused.
                        synchronized (((AudioPlayer) target).lock) {
                            AudioPlayer playbackController2 = (AudioPlayer) target;
                            // State 3 is paused: hold the track until notified
                            if (playbackController2.state == 3) {
                                try {
                                    // getState() == 1 is AudioTrack.STATE_INITIALIZED, so pause()
                                    // and play() are only called on a usable track.
                                    if (playbackController2.audioTrack != null && ((AudioPlayer) target).audioTrack.getState() == 1) {
                                        ((AudioPlayer) target).audioTrack.pause();
                                    }
                                    ((AudioPlayer) target).lock.wait();
                                    if (((AudioPlayer) target).audioTrack != null && ((AudioPlayer) target).audioTrack.getState() == 1) {
                                        ((AudioPlayer) target).audioTrack.play();
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                    // Leaves the inner loop; the code after it then releases the
                                    // player if a stop was requested, or otherwise pauses again.
                                    break;
                                }
                                // After waking, the timing window restarts at zero samples, and
                                // continue rechecks the state before any audio is mixed.
                                AudioPlayer playbackController3 = (AudioPlayer) target;
                                playbackController3.samplesSinceStart = 0L;
                                playbackController3.startTimeMillis = System.currentTimeMillis();
                                continue;
                            }
                        }

                        AudioPlayer playbackController2 = (AudioPlayer) target;
                        int chunkSize = playbackController2.bufferSize;
                        AppState appState = AppState.instance;
                        playbackController2.tracks.getCurrentTime();
                        AudioPlayer playbackController3 = (AudioPlayer) target;
                        // Shorten the last chunk so it does not run past the end
                        if (playbackController3.positionUs + 250000L > playbackController3.tracks.getCurrentTime()) {
                            // Example: with positionUs 9,900,000 and a total of 10,000,000 µs,
                            // 9,900,000 + 250,000 exceeds the total, so only 100,000 µs worth of
                            // bytes is requested.
                            long remainingUs = ((AudioPlayer) target).tracks.getCurrentTime() - ((AudioPlayer) target).positionUs;
                            chunkSize = AsyncAudioItem.usToBytes(((AudioPlayer) target).sampleRate, remainingUs);
                            long position = ((AudioPlayer) target).positionUs;
                        }
                        AudioPlayer playbackController4 = (AudioPlayer) target;
                        long currentPosition = playbackController4.positionUs;
                        // At or past the end the remaining time gives a zero chunk. This exits the
                        // inner loop and falls into the pause path below.
                        if (chunkSize == 0) {
                            break;
                        }
                        // The track count is read once per chunk and used for both the readiness
                        // wait and the mixing loop.
                        int numTracks = ((ArrayList) playbackController4.tracks.sink).size();
                        int retries = 0;
                        int trackIndex = 0;
                        // Wait for every track to have its chunk ready, starting over after each short retry
                        while (trackIndex < numTracks) {
                            AsyncAudioItem asyncAudioItem = ((AudioPlayer) target).tracks.getAudioResource(trackIndex);
                            asyncAudioItem.isReady(chunkSize, ((AudioPlayer) target).positionUs);
                            if (asyncAudioItem.isReady(chunkSize, ((AudioPlayer) target).positionUs)) {
                                trackIndex++;
                                continue;
                            }
                            // The wait is capped at four 5 ms sleeps, about 20 ms, before mixing
                            // goes ahead with whatever each track can supply.
                            if (retries >= 4) {
                                break;
                            }
                            retries++;
                            try {
                                Thread.sleep(5L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                            }
                            // Restarting at track 0 rechecks every track, because an earlier one
                            // may have become not ready during the sleep.
                            trackIndex = 0;
                        }
                        // The first chunkSize entries of mixBuffer are cleared so each chunk is
                        // mixed from silence; entries past chunkSize are left as they were.
                        for (int sample = 0; sample < chunkSize; sample++) {
                            ((AudioPlayer) target).mixBuffer[sample] = 0;
                        }
                        ((AudioPlayer) target).mixer.prepare(chunkSize);
                        // Each track is read at the same positionUs and added at gain 1f, so all
                        // tracks stay aligned on one timeline.
                        for (int track = 0; track < numTracks; track++) {
                            AsyncAudioItem asyncAudioItem2 = ((AudioPlayer) target).tracks.getAudioResource(track);
                            long timestamp = asyncAudioItem2.mixUs;
                            AudioChunk audioChunk = asyncAudioItem2.read(chunkSize, ((AudioPlayer) target).positionUs);
                            int length = audioChunk.size;
                            AudioPlayer playbackController5 = (AudioPlayer) target;
                            playbackController5.mixer.mix(playbackController5.mixBuffer, audioChunk.samples, length, 1f);
                        }
                        AudioPlayer playbackController6 = (AudioPlayer) target;
                        playbackController6.mixer.writeTo(playbackController6.mixBuffer);
                        // getPlayState() != 3 means the track is not in PLAYSTATE_PLAYING. A
                        // failed play() is only logged, and the check below then picks the sleep
                        // path.
                        if (((AudioPlayer) target).audioTrack != null && ((AudioPlayer) target).audioTrack.getPlayState() != 3) {
                            try {
                                ((AudioPlayer) target).audioTrack.play();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }
                        if (((AudioPlayer) target).audioTrack != null && ((AudioPlayer) target).audioTrack.getPlayState() != 3) {
                            // The track is not playing: advance by sleeping for the chunk's duration instead
                            long delay = (long) AsyncAudioItem.bytesToUs(chunkSize, ((AudioPlayer) target).sampleRate, 2);
                            try {
                                // The delay is in microseconds and Thread.sleep takes
                                // milliseconds, so 250,000 µs sleeps 250 ms; positionUs still
                                // advances as if the chunk had played.
                                Thread.sleep(delay / 1000L);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                                Thread.currentThread().interrupt();
                            }
                            ((AudioPlayer) target).positionUs += delay;
                        } else {
                            if (chunkSize > 0) {
                                // The blocking write paces the loop to the track's playback rate.
                                // samplesWritten counts chunks even when the track is null.
                                if (((AudioPlayer) target).audioTrack != null) {
                                    ((AudioPlayer) target).audioTrack.write(((AudioPlayer) target).mixBuffer, 0, chunkSize);
                                }
                                ((AudioPlayer) target).samplesWritten += (long) chunkSize;
                            }
                            AudioPlayer playbackController7 = (AudioPlayer) target;
                            // positionUs advances by the chunk's duration, which is the position
                            // the next readiness check and read use.
                            playbackController7.positionUs += (long) AsyncAudioItem.bytesToUs(chunkSize, playbackController7.sampleRate, 2);
                            AudioPlayer playbackController8 = (AudioPlayer) target;
                            long totalDuration = playbackController8.tracks.getCurrentTime();
                            if (totalDuration > 0L) {
                                long progress = (playbackController8.positionUs * 100L) / totalDuration;
                            }
                            ((AudioPlayer) target).samplesSinceStart += (long) chunkSize;
                            System.currentTimeMillis();
                            long startTime = ((AudioPlayer) target).startTimeMillis;
                        }
                    }
                    AudioPlayer playbackController9 = (AudioPlayer) target;
                    // A stop request wins over the pause path even when the loop ended on an
                    // interrupt or a zero chunk.
                    if (playbackController9.stopRequested) {
                        // Clears any pending interrupt so the shutdown calls below run without a
                        // stale interrupt flag.
                        Thread.interrupted();
                        playbackController9.tracks.releaseAudioResources();
                        AudioTrack audioTrack2 = playbackController9.audioTrack;
                        if (audioTrack2 != null) {
                            // flush and stop, then release, are each wrapped separately, so a
                            // track in the wrong state still gets released, and it is then nulled
                            // so later checks skip it.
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
                        // The listener, if any, is told after the track and audio resources are
                        // gone; both paths then end run().
                        AudioPlayerListener r = ((AudioPlayer) target).listener;
                        if (r != null) {
                            r.onAudioPlayerReleased();
                            return;
                        }
                        return;
                    }
                    // Interrupted without a stop request: go to paused (3), wake any waiters,
                    // flush the track, and loop so the next pass waits in the pause branch. An
                    // interrupt that came outside the wait is still flagged, so it is cleared.
                    Thread.interrupted();
                    synchronized (playbackController9.lock) {
                        AudioPlayer playbackController10 = (AudioPlayer) target;
                        playbackController10.state = 3;
                        playbackController10.lock.notifyAll();
                    }
                    if (((AudioPlayer) target).audioTrack != null) {
                        ((AudioPlayer) target).audioTrack.flush();
                    }
                    AudioPlayerListener r2 = ((AudioPlayer) target).listener;
                }
            }
            // Each attempt rebuilds the composition, then prepares and runs the export, and always
            // releases resources in the finally block.
            case 14: {
                int exportAttempts = 1;
                while (exportAttempts <= 4) {

                    ((VideoExporter) target).active = true;
                    boolean prepared = false;
                    try {
                        // The third argument to buildComposition follows audioEnabled_; the other
                        // flags are the same on both paths.
                        if (((VideoExporter) target).audioEnabled_) {
                            ((VideoExporter) target).mediaSource = AppState.instance.buildComposition(((VideoExporter) target).context, false, true, false);
                        } else {
                            ((VideoExporter) target).mediaSource = AppState.instance.buildComposition(((VideoExporter) target).context, false, false, false);
                        }
                        ((ArrayList) ((VideoExporter) target).mediaSource.buffer).size();
                        ((ArrayList) ((VideoExporter) target).mediaSource.sink).size();
                        Thread.currentThread().getName();

                        VideoExporter.prepareExport((VideoExporter) target);
                        // prepared marks that prepareExport returned. A later failure inside
                        // runExport is then not retried, because the retry check below breaks on
                        // it.
                        prepared = true;
                        VideoExporter.runExport((VideoExporter) target);
                        boolean stillActive = ((VideoExporter) target).active;
                    } catch (Exception ex) {
                        // Codec diagnostics are read into locals here; every exception is then
                        // logged and marks the attempt as failed.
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

                        // Runs after every attempt, success or failure, before the retry decision.
                        VideoExporter.releaseResources((VideoExporter) target);
                    }

                    // Only a failure before the export was prepared is retried
                    if (((VideoExporter) target).active || prepared || ((VideoExporter) target).stopped || exportAttempts >= 4) {
                        break;
                    }
                    // After the third failed attempt the flag is set, so the fourth attempt runs
                    // with softwareEncoder true.
                    if (exportAttempts == 3) {
                        ((VideoExporter) target).softwareEncoder = true;
                    }
                    boolean useSoftwareEncoder = ((VideoExporter) target).softwareEncoder;
                    ((VideoExporter) target).cancelled = Boolean.FALSE;
                    try {
                        // An interrupt during the 700 ms pause gives up retrying; active is false
                        // here, so the failure path follows.
                        Thread.sleep(700L);
                    } catch (InterruptedException e) {
                        break;
                    }
                    exportAttempts++;
                }

                // The outcome is taken from active alone, so a stopped export that left active
                // true is reported as a success.
                if (((VideoExporter) target).active) {
                    ((WatermarkCallback) ((VideoExporter) target).host).onSuccess();
                } else {
                    // Resources are released a second time on failure before the host is notified.
                    VideoExporter.releaseResources((VideoExporter) target);
                    ((WatermarkCallback) ((VideoExporter) target).host).onFailure();
                    // Any output file from a failed export is deleted so no partial file remains
                    // at outputPath.
                    File file = new File(((VideoExporter) target).outputPath);
                    if (file.exists()) {
                        file.delete();
                    }
                }
                return;
            }
            case 15: {
                ((Function1) target).invoke(null);
                return;
            }
        }
    }

}
