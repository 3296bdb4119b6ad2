package app.ui.videoplayer;

import app.binding.ColorPickerBinding;
import app.config.FetchClient;
import app.config.FetchCompleteListener;
import app.config.TaskSource;
import app.tasks.TaskImpl;

import com.google.android.gms.tasks.Task;
import com.cyvitix.addmusictovideos.activities.videoplayer.VideoPlayerActivity;

import java.util.concurrent.ScheduledExecutorService;

/**
 * Kinds 0 and 1 open audio trim; any other kind starts a config fetch on a color picker binding.
 */
public final class DelayedAction implements Runnable {

    public final int kind;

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
            default:
                ColorPickerBinding binding = (ColorPickerBinding) this.target;
                int index = this.index;
                long delay = this.delay;
                // Locks the binding so two fetch jobs cannot start at the same time.
                synchronized (binding) {
                    int attempt = index - 1;
                    // The fetch argument is 3 minus the attempt; for index 1, the attempt is 0 and
                    // the call passes 3.
                    TaskImpl fetchTask = ((FetchClient) binding.fetchClient).fetch(3 - attempt);
                    Task sourceTask = ((TaskSource) binding.taskSource).getTask();
                    com.bumptech.glide.d.U(fetchTask, sourceTask)
                            .f((ScheduledExecutorService) binding.executor, new FetchCompleteListener(binding, fetchTask, sourceTask, delay, attempt));
                }
        }
    }
}
