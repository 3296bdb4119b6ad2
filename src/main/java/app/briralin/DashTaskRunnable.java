/*
 * Runnable that picks its call by the mode fixed at construction: mode 0 calls h() on the held i_2
 * instance, and every other mode calls f().
 */
package app.briralin;

import com.monetization.ads.exo.source.dash.i_2;

public final class DashTaskRunnable implements Runnable {
    public final int mode;
    public final i_2 player;

    public DashTaskRunnable(i_2 i2, int i) {
        this.mode = i;
        this.player = i2;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.player.h();
                return;
            default:
                this.player.f();
                return;
        }
    }
}
