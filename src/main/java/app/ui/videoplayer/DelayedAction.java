/*
 * When run, this Runnable calls VideoPlayerActivity.openAudioTrim with the stored target, index
 * and delay. Kinds 0 and 1 take the same path, and any other kind does nothing.
 */
package app.ui.videoplayer;


import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;


/**
 * Kinds 0 and 1 open audio trim.
 */
public final class DelayedAction implements Runnable {

    public final int kind;

    /**
     * run casts this to VideoPlayerActivity for kinds 0 and 1, so it must be one in those cases.
     */
    public final Object target;

    public final int index;

    public final long delay;

    public DelayedAction(Object target2, int index, int kind, long delay) {
        this.kind = kind;
        this.target = target2;
        this.index = index;
        this.delay = delay;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                VideoPlayerActivity.openAudioTrim((VideoPlayerActivity) this.target, this.index, this.delay);
                break;
            case 1:
                VideoPlayerActivity.openAudioTrim((VideoPlayerActivity) this.target, this.index, this.delay);
                break;
        }
    }
}
