/*
 * Runnable that tells an AiEffectAdapter to redraw its items: run calls notifyDataSetChanged once,
 * and the mode 0 branch and the default branch make that same call.
 */
package app.exposure;

/**
 * Notifies the adapter that its data changed.
 */
public final class AdapterRefreshRunnable implements Runnable {

    public final int mode;
    public final AiEffectAdapter adapter;


    public AdapterRefreshRunnable(AiEffectAdapter adapter, int mode) {
        this.mode = mode;
        this.adapter = adapter;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0: {
                adapter.notifyDataSetChanged();
                break;
            }
            default: {
                adapter.notifyDataSetChanged();
            }
        }

    }
}
