/*
 * DisposableEffect cleanup that releases the captured ExoPlayer whatever the kind. After release
 * the player cannot be used again, so a restarted effect needs a new instance.
 */
package app.export.ui;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

public final class PlayerDisposer implements DisposableEffectResult {
    public final int kind;
    public final ExoPlayer player;

    public PlayerDisposer(ExoPlayer player, int kind) {
        this.kind = kind;
        this.player = player;
    }

    public void dispose() {
        switch (kind) {
            case 0:
                player.release();
                return;
            default:
                player.release();
                return;

        }
    }
}
