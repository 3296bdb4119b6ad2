/*
 * Suspend lambda that routes audio between two players by mode. In DENOISED mode the secondary
 * plays at the chosen level and the primary is muted; in any other mode it is the other way round.
 * Player volume is capped at 1.0, while the uncapped level goes to the gain controller of the
 * muted player. create copies all six fields into a new instance, and invoke runs it once.
 */
package app.denoise;

import app.scopes.Scope;

import app.functions.ComposeFunction2;

import androidx.compose.runtime.MutableState;
import androidx.media3.exoplayer.ExoPlayer;

import app.utils.MathUtils;

import app.results.KotlinUnit;

import app.continuations.Continuation;

import app.intrinsics.CoroutineSingletons;

import app.lambdas.SuspendLambda;

import app.audio.AudioGainController;

public final class VolumeSyncCoroutine extends SuspendLambda implements ComposeFunction2 {
  public final ExoPlayer primaryPlayer;
  public final ExoPlayer secondaryPlayer;
  public final AudioGainController primaryVolume;
  public final AudioGainController secondaryVolume;
  public final MutableState volumeLevel;
  public final MutableState modeState;

  public VolumeSyncCoroutine(ExoPlayer primaryPlayer, ExoPlayer secondaryPlayer, AudioGainController primaryVolume, AudioGainController secondaryVolume, MutableState volumeLevel, MutableState modeState, Continuation completion) {
    super(2, completion);
    this.primaryPlayer = primaryPlayer;
    this.secondaryPlayer = secondaryPlayer;
    this.primaryVolume = primaryVolume;
    this.secondaryVolume = secondaryVolume;
    this.volumeLevel = volumeLevel;
    this.modeState = modeState;
  }

  @Override
  public Continuation create(Object value, Continuation completion) {
    return new VolumeSyncCoroutine(this.primaryPlayer, this.secondaryPlayer, this.primaryVolume, this.secondaryVolume, this.volumeLevel, this.modeState, completion);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((VolumeSyncCoroutine) create((Scope) p1, (Continuation) p2)).invokeSuspend(KotlinUnit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    MathUtils.throwOnFailure(obj);
    // ExoPlayer volume is capped at 1.0; for example, a level of 1.5 sets the player volume to
    // 1.0, while the gain controller below still gets 1.5.
    float volume = MathUtils.coerceAtMost(PlayerScreen.readFloat(this.volumeLevel), 1.0F);
    if (this.modeState.getValue() == LoadingVariant.DENOISED) {
      this.primaryPlayer.setVolume(0.0F);
      this.secondaryPlayer.setVolume(volume);
      // volumeLevel is read again uncapped, so levels above 1.0 reach the controller of the muted
      // primary player.
      this.primaryVolume.setGain(PlayerScreen.readFloat(this.volumeLevel));
    } else {
      this.primaryPlayer.setVolume(volume);
      // This mirrors the DENOISED branch: the gain goes to the secondary's controller while the
      // secondary player itself is muted below.
      this.secondaryVolume.setGain(PlayerScreen.readFloat(this.volumeLevel));
      this.secondaryPlayer.setVolume(0.0F);
    }
    return KotlinUnit.INSTANCE;
  }
}
