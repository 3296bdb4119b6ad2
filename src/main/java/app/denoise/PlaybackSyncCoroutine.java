/*
 * Suspend lambda that aligns the primary player with the secondary one when modeState holds
 * LoadingVariant.DENOISED. In that case it seeks the primary to the secondary's position and
 * copies its playing or paused status; in any other mode it only pauses the primary. create
 * ignores its scope argument and builds a fresh copy from the same fields, and invoke runs that
 * copy once.
 */
package app.denoise;

import app.scopes.Scope;

import app.functions.ComposeFunction2;

import androidx.compose.runtime.MutableState;
import androidx.compose.ui.text.TextStyle;
import androidx.media3.exoplayer.ExoPlayer;

import app.results.KotlinUnit;

import app.continuations.Continuation;

import app.intrinsics.CoroutineSingletons;

import app.lambdas.SuspendLambda;

import app.utils.MathUtils;

public final class PlaybackSyncCoroutine extends SuspendLambda implements ComposeFunction2 {
  public final ExoPlayer primaryPlayer;
  public final ExoPlayer secondaryPlayer;
  public final MutableState modeState;

  public PlaybackSyncCoroutine(ExoPlayer primaryPlayer, ExoPlayer secondaryPlayer, MutableState modeState, Continuation completion) {
    super(2, completion);
    this.primaryPlayer = primaryPlayer;
    this.secondaryPlayer = secondaryPlayer;
    this.modeState = modeState;
  }

  @Override
  public Continuation create(Object value, Continuation completion) {
    return new PlaybackSyncCoroutine(this.primaryPlayer, this.secondaryPlayer, this.modeState, completion);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((PlaybackSyncCoroutine) create((Scope) p1, (Continuation) p2)).invokeSuspend(KotlinUnit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    MathUtils.throwOnFailure(obj);
    TextStyle textstyle = PlayerScreen.errorTextStyle;
    if (this.modeState.getValue() == LoadingVariant.DENOISED) {
        ExoPlayer player = this.primaryPlayer;
        // The seek comes first, so when the primary starts playing it resumes from the secondary's
        // position rather than its own.
        player.seekTo(this.secondaryPlayer.getCurrentPosition());
        if (this.secondaryPlayer.isPlaying()) {
            player.play();
        } else {
            player.pause();
        }
    } else {
        // Outside DENOISED mode the primary is only paused, and its position is left where it was.
        this.primaryPlayer.pause();
    }
    return KotlinUnit.INSTANCE;
  }
}
