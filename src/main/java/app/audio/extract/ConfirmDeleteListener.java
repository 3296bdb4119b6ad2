/*
 * Handles the two buttons of the dialog built by ExitDialogClickListener. Mode 0 removes the clip
 * at trackIndex from the app state, drops the matching item from the built composition and
 * restarts playback. Any other mode only dismisses the dialog. Both branches reset lastClickTime
 * to 0, so the debounce check does not block the next click.
 */
package app.audio.extract;

import android.content.DialogInterface;

import app.audio.AsyncAudioItem;
import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity;

import java.util.ArrayList;

import app.graphics.path.Composition;

public final class ConfirmDeleteListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final AudioTrimActivity activity;

    public ConfirmDeleteListener(AudioTrimActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {
            case 0: {
                dialog.dismiss();
                AudioTrimActivity activity = this.activity;

                activity.appState.clearCaches();
                // Caches are cleared both before and after removeClipAt. The composition is then
                // fetched again with the same trackIndex.
                activity.appState.removeClipAt(activity.trackIndex);

                activity.appState.clearCaches();

                if (activity.appState.getOrBuildComposition(activity, false) != null) {
                    Composition composition = activity.appState.getOrBuildComposition(activity, false);

                    int index = activity.trackIndex;

                    // The bounds check skips release and removal when the sink has no item at
                    // trackIndex. For example, index 3 with a sink of size 3 does nothing here.
                    if (index < ((ArrayList) composition.sink).size()) {
                        ((AsyncAudioItem) ((ArrayList) composition.sink).get(index)).release();
                        ((ArrayList) composition.sink).remove(index);
                    }
                }

                activity.restartPlayback(true);
                activity.lastClickTime = 0L;
                break;
            }
            default: {
                dialog.dismiss();
                activity.lastClickTime = 0L;
                break;
            }
        }
    }
}
