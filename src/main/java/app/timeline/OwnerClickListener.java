/*
 * Click handler that resumes the player activity after recording, if one is attached.
 */
package app.timeline;

import android.view.View;

public final class OwnerClickListener implements View.OnClickListener {
    public final TimelineAdapter owner;

    public OwnerClickListener(TimelineAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Skips the call when the adapter has no player activity.
        if (owner.playerActivity != null) {
            owner.playerActivity.resumeAfterRecord();
        }
    }
}
