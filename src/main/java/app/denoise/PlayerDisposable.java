/*
 * Compose disposable-effect result that frees both gain controllers and both ExoPlayers when the
 * effect leaves composition.
 */
package app.denoise;

import androidx.compose.runtime.DisposableEffectResult;
import androidx.media3.exoplayer.ExoPlayer;

import app.audio.AudioGainController;

public final class PlayerDisposable implements DisposableEffectResult {
  public final AudioGainController primaryVolume;
  public final AudioGainController secondaryVolume;

  public final ExoPlayer primaryPlayer;
  public final ExoPlayer secondaryPlayer;

  public PlayerDisposable(AudioGainController primaryVolume, AudioGainController secondaryVolume, ExoPlayer primaryPlayer, ExoPlayer secondaryPlayer) {
    this.primaryVolume = primaryVolume;
    this.secondaryVolume = secondaryVolume;
    this.primaryPlayer = primaryPlayer;
    this.secondaryPlayer = secondaryPlayer;
  }

  @Override
  public void dispose() {
    // The releases run in this fixed order with no catch, so an exception from one call skips the
    // releases after it.
    this.primaryVolume.release();
    this.secondaryVolume.release();
    this.primaryPlayer.release();
    this.secondaryPlayer.release();
  }
}
