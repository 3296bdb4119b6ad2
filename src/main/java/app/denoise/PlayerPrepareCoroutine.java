/*
 * Suspend lambda that calls prepare on its ExoPlayer unless deferPrepare is set, then completes
 * with Unit. create ignores its scope argument and copies both fields into a new instance, and
 * invoke runs that instance's invokeSuspend once.
 */
package app.denoise;

import app.scopes.Scope;

import app.functions.ComposeFunction2;

import androidx.media3.exoplayer.ExoPlayer;

import app.utils.MathUtils;

import app.results.KotlinUnit;

import app.continuations.Continuation;

import app.intrinsics.CoroutineSingletons;

import app.lambdas.SuspendLambda;

public final class PlayerPrepareCoroutine extends SuspendLambda implements ComposeFunction2 {
  public final ExoPlayer player;
  /**
   * When true, invokeSuspend skips prepare and completes without touching the player.
   */
  public final boolean deferPrepare;

  /**
   * The flag comes first here and the player second, the reverse of the field order.
   */
  public PlayerPrepareCoroutine(boolean deferPrepare, ExoPlayer player, Continuation completion) {
    super(2, completion);
    this.deferPrepare = deferPrepare;
    this.player = player;
  }

  @Override
  public Continuation create(Object value, Continuation completion) {
    return new PlayerPrepareCoroutine(this.deferPrepare, this.player, completion);
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((PlayerPrepareCoroutine) create((Scope) p1, (Continuation) p2)).invokeSuspend(KotlinUnit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    MathUtils.throwOnFailure(obj);
    if (!this.deferPrepare) {
        this.player.prepare();
    }
    return KotlinUnit.INSTANCE;
  }
}
