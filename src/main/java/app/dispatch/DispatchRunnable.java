package app.dispatch;

import app.mergeaudio.MergeAudioHost;

/**
 * Runs later what its kind names: 18 refreshes the merge screen's list once a drag has ended, when
 * the list could not be refreshed at once (it was laying out or scrolling).
 */
public final class DispatchRunnable implements Runnable {
    public final Object target;
    public final int kind;

    public DispatchRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 18:
                ((MergeAudioHost) target).activity.adapter.notifyDataSetChanged();
                return;
        }
    }
}
