/*
 * Deferred single-item adapter update whose payload tag is chosen by type.
 */
package app.timeline;

public final class NotifyChangeRunnable implements Runnable {
    public final int type;
    public final TimelineAdapter adapter;
    public final int position;

    public NotifyChangeRunnable(TimelineAdapter adapter, int position, int type) {
        this.type = type;
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (type) {
            // Any type other than 1 falls through to case 0 and sends the single_frame_strech
            // payload.
            default:
            case 0:
                adapter.notifyItemChanged(position, new ChangePayload("single_frame_strech"));
                break;
            case 1:
                adapter.notifyItemChanged(position, new ChangePayload("pointer_down"));
                break;
        }
    }
}
