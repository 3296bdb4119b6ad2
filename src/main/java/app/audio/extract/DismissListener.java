/*
 * Supplies a DialogInterface.OnDismissListener built with an integer mode, which it keeps in a
 * public final field.
 */
package app.audio.extract;

import android.content.DialogInterface;

public final class DismissListener implements DialogInterface.OnDismissListener {
    public final int mode;

    public DismissListener(int mode) {
        this.mode = mode;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        // No mode does anything on dismissal.
    }
}
