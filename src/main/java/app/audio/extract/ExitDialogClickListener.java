/*
 * On a click, pauses playback, clears caches and opens a confirmation dialog. The positive button
 * removes the current track through ConfirmDeleteListener mode 0, and the negative button closes
 * the dialog through mode 1. A click that comes within clickDebounceMs of the last accepted one is
 * dropped.
 */
package app.audio.extract;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.cyvitix.addmusictovideos.activities.audiotrim.AudioTrimActivity;

import kgs.com.promobannerlibrary.OnSingleClickListenerBanner;

public final class ExitDialogClickListener extends OnSingleClickListenerBanner {

    public final AudioTrimActivity activity;

    public ExitDialogClickListener(AudioTrimActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onSingleClick(View view) {

        AudioTrimActivity activity = this.activity;

        // With clickDebounceMs of 1000, a click 400 ms after lastClickTime returns here. Both
        // dialog buttons reset lastClickTime to 0, so the guard does not hold back the first click
        // after the dialog closes.
        if (SystemClock.elapsedRealtime() - activity.lastClickTime < activity.clickDebounceMs) {
            return;
        }
        activity.lastClickTime = SystemClock.elapsedRealtime();

        activity.pausePlayback();
        activity.appState.clearCaches();

        // The builder gets a ContextThemeWrapper around the activity, so the dialog uses the given
        // theme resource rather than the activity's own theme.
        Context themedContext = new ContextThemeWrapper(activity, 2132082691);
        AlertDialog.Builder builder = new AlertDialog.Builder(themedContext);

        builder.setMessage(2132017237);

        ConfirmDeleteListener deleteListener = new ConfirmDeleteListener(activity, 0);
        builder.setPositiveButton(2132018158, deleteListener);

        ConfirmDeleteListener cancelListener = new ConfirmDeleteListener(activity, 1);
        builder.setNegativeButton(2132017775, cancelListener);

        builder.create().show();
    }
}
