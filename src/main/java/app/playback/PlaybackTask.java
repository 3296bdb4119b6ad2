/*
 * Runs one of two jobs on a worker thread for a VideoEngine: mode 0 paces decoded frames against
 * the wall clock and presents them, and any other mode previews frames while a seek is pending,
 * then hands the seek back to playback. Both jobs share the engine's currentFrame, secondFrame and
 * mediaTime under VideoEngine.lock, which also guards EGL use. The play state (paused, state,
 * settling, released) is shared under stateLock. The seek job leaves its preview loop only when
 * its thread is interrupted, then sets paused and waits for the playback loop to present a frame
 * and clear it. mediaTime is in microseconds.
 */
package app.playback;

import androidx.appcompat.app.AppCompatActivity;

import app.draw.DrawTask;
import app.media2.EffectFrames;

import player.VideoPlayerListener;

import app.video.editor.AppState;

public final class PlaybackTask implements Runnable {
    public final VideoEngine owner;
    /**
     * Selects the job in run: 0 is the playback loop, any other value the seek.
     */
    public final int mode;

    public PlaybackTask(VideoEngine owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    // Releases the decoders and tells the listener that playback has ended.
    private void stopPlayback() {
        // Clears a pending interrupt so blocking calls during the release below are not cut short
        // by it.
        Thread.interrupted();
        owner.frameSource.releaseVideoResources();
        AppCompatActivity activity = owner.callback;
        // The callback must implement VideoPlayerListener, or the cast throws.
        if (activity != null) {
            ((VideoPlayerListener) activity).onVideoPlayerReleased();
        }
        System.gc();
    }

    private void runPlaybackLoop() {
        long frameStartTime;
        long frameEndTime;
        // An interrupt before the loop starts releases at once without touching the decoders.
        if (Thread.currentThread().isInterrupted()) {
            stopPlayback();
            return;
        }
        AsyncVideoDecoder inputDecoderA = owner.frameSource.getVideoClip(0);
        AsyncVideoDecoder inputDecoderB = null;
        // The second clip is read only when the mask is enabled; otherwise inputDecoderB stays
        // null for renderFrame.
        if (AppState.instance.maskEnabled) {
            inputDecoderB = owner.frameSource.getVideoClip(1);
        }
        owner.mediaTime = 0;
        boolean stopped = false;
        // The inner loop does the work; the outer one exits once stopped is set, and both also end
        // when the engine is released or the thread is interrupted.
        while (!Thread.currentThread().isInterrupted() && !stopped && !owner.released) {
            // startTicks is the wall-clock millisecond that media time 0 maps to; a frame with pts
            // p microseconds is due at startTicks + p/1000.
            long startTicks = System.currentTimeMillis();
            while (!Thread.currentThread().isInterrupted() && !stopped && !owner.released) {
                int seeksLeft;
                synchronized (VideoEngine.lock) {
                    try {
                        // A new frame is rendered only when none is already waiting (status 2) to
                        // be shown.
                        if (owner.currentFrame == null || owner.currentFrame.status != 2) {
                            VideoEngine.renderFrame(owner, inputDecoderA, inputDecoderB);
                        }
                        // Status 3 marks the end of the stream and seeksLeft is only a 0/1 flag
                        // for it; a render that throws counts as not ended.
                        seeksLeft = (owner.currentFrame != null && owner.currentFrame.status != 0 && owner.currentFrame.status == 3) ? 1 : 0;
                    } catch (Exception ex) {
                        seeksLeft = 0;
                    }
                }

                boolean decodeNextPacket = false;
                synchronized (owner.stateLock) {
                    // On reaching the end while playing, the engine enters state 3, rewinds its
                    // positions to 0 and reports completion unless released.
                    if (seeksLeft != 0 && !owner.paused) {
                        owner.state = 3;
                        owner.mediaTime = 0;
                        owner.position = 0;
                        long now = System.currentTimeMillis();
                        if (!owner.released) {
                            AppCompatActivity activity = owner.callback;
                            if (activity != null) {
                                ((VideoPlayerListener) activity).onPlaybackCompleted();
                            }
                        }
                    }

                    // In state 3 the loop blocks until stateLock is notified, as the seek job
                    // does, then re-anchors the clock so playback resumes at mediaTime: with
                    // mediaTime 5,000,000 µs, startTicks becomes now minus 5000 ms.
                    if (owner.state == 3 && !owner.paused) {
                        try {
                            owner.stateLock.wait();
                            frameStartTime = System.currentTimeMillis();
                            frameEndTime = owner.mediaTime / 1000;
                            startTicks = frameStartTime - frameEndTime;
                        } catch (InterruptedException ex) {
                            stopped = true;
                            break;
                        }
                        // Restarts the inner loop so the woken thread renders a frame before
                        // pacing.
                        continue;
                    } else {
                        if (owner.paused) {
                            // While paused, a waiting frame is re-anchored to be due now, so the
                            // pacing step below shows it at once; that presentation clears paused,
                            // which is what the seek job waits for.
                            if (owner.currentFrame != null && owner.currentFrame.status == 2) {
                                try {
                                    frameStartTime = System.currentTimeMillis();
                                    frameEndTime = owner.currentFrame.timeIfVideo / 1000;
                                    startTicks = frameStartTime - frameEndTime;
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        } else {
                            // Progress is reported only while playing.
                            decodeNextPacket = true;
                        }
                    }
                }

                boolean videoProcessed;
                synchronized (VideoEngine.lock) {
                    // With no waiting frame it sleeps 5 ms and retries; with one it sleeps until
                    // that frame is due, but at most 20 ms so state changes are noticed. Example:
                    // startTicks 1000 and pts 2,000,000 µs give a due time of 3000; at 2990 it
                    // sleeps 10 ms, and at 3001 timeLeft is -1 and the frame is shown.
                    long timeLeft = 5;
                    if (owner.currentFrame != null && owner.currentFrame.status == 2) {
                        long shouldSleepUntil = startTicks + owner.currentFrame.timeIfVideo / 1000;
                        long timeInFuture = shouldSleepUntil - System.currentTimeMillis();
                        timeLeft = Math.min(timeInFuture, 20);
                    }

                    if (timeLeft > 0) {
                        try {
                            Thread.sleep(timeLeft);
                        } catch (InterruptedException ex) {
                            ex.printStackTrace();
                            // With stopped set, the continue fails the inner loop's test and the
                            // outer loop then breaks.
                            stopped = true;
                            continue;
                        }
                        videoProcessed = false;
                        // Between frames mediaTime follows the wall clock, in microseconds.
                        owner.mediaTime = 1000 * (System.currentTimeMillis() - startTicks);
                    } else {
                        try {
                            // Due or late: the frame already rendered is presented and mediaTime
                            // snaps to its pts, and clearing currentFrame lets the next pass
                            // render the following frame. If presenting throws, currentFrame stays
                            // set and is tried again.
                            owner.eglHelper.makeCurrent();
                            owner.eglHelper.swapBuffers();
                            owner.mediaTime = owner.currentFrame.timeIfVideo;
                            long ts1 = owner.currentFrame.timeIfVideo;
                            owner.eglHelper.makeNothingCurrent();
                            owner.currentFrame = null;
                            if (AppState.instance.maskEnabled) {
                                owner.secondFrame = null;
                            }
                            videoProcessed = true;
                        } catch (Exception error) {
                            videoProcessed = false;
                            error.getLocalizedMessage();
                        }
                    }
                }

                if (decodeNextPacket) {
                    long updatePos = owner.mediaTime;
                    VideoEngine.updateProgress(owner, owner.mediaTime, false, false);
                }

                synchronized (owner.stateLock) {
                    // Any presented frame ends a pause, and the first one after settling was set
                    // fires onRenderReady once.
                    if (videoProcessed) {
                        owner.paused = false;
                        if (owner.settling && !owner.released && owner.callback != null) {
                            owner.settling = false;
                            ((VideoPlayerListener) owner.callback).onRenderReady();
                        }
                    }
                }
            }
            if (stopped) {
                break;
            }
        }
        // Every exit from the loops releases here.
        stopPlayback();
    }

    private void runSeekOperation() {
        System.currentTimeMillis();
        AsyncVideoDecoder inputDecoderA = owner.frameSource.getVideoClip(0);
        // Without a first clip there is nothing to seek and the engine is left as it is.
        if (inputDecoderA == null) {
            return;
        }
        // Each decoder is stopped, its queues reset and it is restarted before the preview loop
        // pulls frames from it.
        inputDecoderA.stopDecoder();
        inputDecoderA.resetQueues(2);
        inputDecoderA.resume();
        AsyncVideoDecoder inputDecoderB;
        if (AppState.instance.maskEnabled) {
            inputDecoderB = owner.frameSource.getVideoClip(1);
            if (inputDecoderB != null) {
                inputDecoderB.stopDecoder();
                inputDecoderB.resetQueues(2);
                inputDecoderB.resume();
            }
        }
        AsyncVideoDecoder inputDecoderB2 = null;
        if (AppState.instance.maskEnabled) {
            inputDecoderB2 = owner.frameSource.getVideoClip(1);
        }
        boolean stopped = false;
        // Preview loop: each pass takes a frame from each active clip via feedBuffer into
        // bufferA/bufferB and draws it under VideoEngine.lock, so frames appear while the seek is
        // pending.
        do {
            long timeToSleep = 0;
            synchronized (VideoEngine.lock) {
                try {
                    System.currentTimeMillis();
                    System.currentTimeMillis();
                    owner.eglHelper.makeCurrent();
                    // Clearing both frames keeps the playback loop from presenting a stale frame
                    // over the preview.
                    owner.currentFrame = null;
                    owner.secondFrame = null;
                    DecodeStatus decodedFrame = inputDecoderA.feedBuffer(owner.mainProgram, owner.bufferA);
                    DecodeStatus nullableFrame = null;
                    if (AppState.instance.maskEnabled) {
                        nullableFrame = inputDecoderB2.feedBuffer(owner.mainProgram, owner.bufferB);
                    }
                    // The getVolumeAt value for the frame's source time (pts plus seekOffset) is
                    // compared with lastFilterType; when it changes, applyOrientation runs and the
                    // EGL context is made current again before drawing.
                    int newOrient = AppState.instance.getVolumeAt(decodedFrame.timeIfVideo + inputDecoderA.seekOffset);
                    if (AppState.instance.lastFilterType != newOrient) {
                        owner.applyOrientation(newOrient);
                        owner.eglHelper.makeCurrent();
                    }
                    boolean videoValid = true;
                    // A pass draws only when every active decoder returned a ready frame (status
                    // 2); otherwise it backs off 5 ms.
                    if (decodedFrame.status != 2 || (AppState.instance.maskEnabled && nullableFrame.status != 2)) {
                        videoValid = false;
                    }
                    if (videoValid) {
                        owner.lastPts = decodedFrame.timeIfVideo;
                        // Any type other than 1 blends both buffers through EffectFrames, either
                        // straight to framebuffer 0 or, with filters, into mixBuffer, which
                        // drawFrame then draws; type 1 draws bufferA alone.
                        if (AppState.instance.lastFilterType != 1) {
                            if (!AppState.instance.filtersEnabled) {
                                EffectFrames.drawEffectFrame(owner.bufferA, owner.bufferB, decodedFrame.timeIfVideo, owner.context, 0);
                            } else {
                                EffectFrames.drawEffectFrame(owner.bufferA, owner.bufferB, decodedFrame.timeIfVideo, owner.context, owner.mixBuffer.framebufferIds[0]);
                                owner.drawFrame(owner.mixBuffer, true);
                            }
                        } else if (AppState.instance.filtersEnabled) {
                            owner.drawFrame(owner.bufferA, false);
                        } else {
                            AppState.instance.renderer.draw(new DrawTask(owner.bufferA), 0);
                        }
                        long ts1 = owner.lastPts;
                        owner.eglHelper.swapBuffers();
                        owner.mediaTime = decodedFrame.timeIfVideo;
                        long frameTime = owner.mediaTime;
                    } else {
                        // A negative value means sleep that many milliseconds; it is negated at
                        // the sleep below.
                        timeToSleep = -5;
                    }
                    owner.eglHelper.makeNothingCurrent();
                    System.currentTimeMillis();
                } catch (RuntimeException sleepError) {
                    // A failing pass releases the context and backs off like an unready frame, so
                    // the loop keeps going.
                    sleepError.printStackTrace();
                    timeToSleep = -5;
                    try {
                        owner.eglHelper.makeNothingCurrent();
                    } catch (RuntimeException releaseError) {
                        releaseError.printStackTrace();
                    }
                }
            }
            if (timeToSleep < 0) {
                try {
                    System.currentTimeMillis();
                    Thread.sleep(timeToSleep * -1);
                } catch (InterruptedException localInterruptedException) {
                    String s = owner.name;
                    stopped = true;
                }
            }
        } while (!Thread.currentThread().isInterrupted() && !stopped);
        // Clears the interrupt that ended the loop; otherwise the 300 ms sleep and the 10 ms polls
        // below would throw at once.
        Thread.interrupted();
        inputDecoderA.stopDecoder();
        inputDecoderA.resetQueues(1);

        // Example: if toOutputTime(startTime) is 10,000,000 µs, any target above 9,800,000 is
        // lowered to 9,800,000.
        owner.seekTarget = Math.min(owner.seekTarget, AppState.instance.toOutputTime(inputDecoderA.startTime) - 200000);

        // Both decoders record the same source-time target, so the mask clip lines up with the
        // main one.
        long desiredTime = AppState.instance.toSourceTime(owner.seekTarget);
        inputDecoderA.recordTimestamp(desiredTime);

        if (AppState.instance.maskEnabled && inputDecoderB2 != null) {
            inputDecoderB2.stopDecoder();
            inputDecoderB2.resetQueues(1);
            inputDecoderB2.recordTimestamp(desiredTime);
        }
        // The output buffers are requeued before the codec restarts: requeuing forgets the frames already asked
        // for, so the target's frame, decoded at once, would not be drawn.
        inputDecoderA.requeueOutputBuffers();

        if (inputDecoderB2 != null) {
            inputDecoderB2.requeueOutputBuffers();
        }
        // A frame the playback loop took from the queues before they were reset is not the seek's: it is dropped.
        synchronized (VideoEngine.lock) {
            owner.currentFrame = null;
            owner.secondFrame = null;
        }
        owner.waitForFrames(1);

        try {
            System.currentTimeMillis();
            Thread.sleep(300L);
        } catch (InterruptedException localInterruptedException2) {
            localInterruptedException2.printStackTrace();
        }

        // Setting paused and calling notifyAll wakes a playback loop waiting in state 3; seeing
        // paused and a ready frame, it shows that frame at once and clears paused.
        synchronized (owner.stateLock) {
            System.currentTimeMillis();
            boolean isPaused = owner.paused;
            owner.paused = true;
            owner.stateLock.notifyAll();
        }

        long now = System.currentTimeMillis();
        // Polls every 10 ms, for at most about 6000 ms, until the playback loop clears paused or
        // the engine is released.
        while (true) {
            System.currentTimeMillis();
            boolean isPaused = owner.paused;
            synchronized (owner.stateLock) {
                System.currentTimeMillis();
                isPaused = owner.paused;
                // A released engine's playback loop has ended and will not clear paused.
                if (!owner.paused || owner.released) {
                    break;
                }
            }

            try {
                Thread.sleep(10L);
            } catch (InterruptedException localInterruptedException3) {
                localInterruptedException3.printStackTrace();
            }
            long elapsedTime = System.currentTimeMillis() - now;
            if (elapsedTime <= 6000L) {
                continue;
            }
            break;
        }
        synchronized (owner.stateLock) {
            // Still paused means no frame was presented in time, so progress is reported at the
            // requested target; otherwise it is reported at the time of the frame shown.
            if (owner.paused) {
                VideoEngine.updateProgress(owner, owner.seekTarget, true, true);
                return;
            }
        }

        System.currentTimeMillis();
        long updatePos = owner.mediaTime;
        VideoEngine.updateProgress(owner, owner.mediaTime, true, false);
    }

    @Override
    public final void run() {
        // Mode 0 plays; every other value runs the seek job.
        switch (mode) {
            case 0:
                runPlaybackLoop();
                return;
            default:
                runSeekOperation();
                return;
        }
    }
}
