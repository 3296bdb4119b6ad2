// SCAFFOLD: stands for src/main/java/app/tasks/MultiTaskRunnable.java, which stays excluded: its other kinds
// (none constructed) run Firebase Database, Facebook, billing and Glide internals that are not in the tree, and
// cutting them costs ~610 first-commit lines. Kind 14 (the video export's run, copied from it) is the one built.
package app.tasks;

import android.media.MediaCodec;

import app.export.VideoExporter;
import app.export.WatermarkCallback;

import java.io.File;
import java.util.ArrayList;

import app.video.editor.AppState;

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
        switch (taskId) {
            case 14: {
                // Up to 4 export attempts. Only a failure before prepareExport finished is
                // retried, and from the third attempt on the software encoder is forced.
                int exportAttempts = 1;
                while (exportAttempts <= 4) {

                    ((VideoExporter) target).active = true;
                    boolean prepared = false;
                    try {
                        if (((VideoExporter) target).audioEnabled_) {
                            ((VideoExporter) target).mediaSource = AppState.instance.buildComposition(((VideoExporter) target).context, false, true, false);
                        } else {
                            ((VideoExporter) target).mediaSource = AppState.instance.buildComposition(((VideoExporter) target).context, false, false, false);
                        }
                        ((ArrayList) ((VideoExporter) target).mediaSource.buffer).size();
                        ((ArrayList) ((VideoExporter) target).mediaSource.sink).size();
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
                    if (((VideoExporter) target).active || prepared || ((VideoExporter) target).stopped || exportAttempts >= 4) {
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
        }
    }

}
