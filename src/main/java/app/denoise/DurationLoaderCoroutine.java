/*
 * Suspend lambda that reads a media item's duration through MediaMetadataRetriever and returns it
 * as a boxed Long, with 0 on any failure. create copies the context and Uri into a new instance
 * bound to the given scope, and invoke runs that copy's invokeSuspend once. It runs straight
 * through to a result and never suspends.
 */
package app.denoise;

import app.scopes.Scope;

import app.functions.ComposeFunction2;

import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.utils.MathUtils;

import app.results.Failure;
import app.results.KotlinUnit;

import app.text.StringsKt;

import app.continuations.Continuation;

import app.intrinsics.CoroutineSingletons;

import app.lambdas.SuspendLambda;

public final class DurationLoaderCoroutine extends SuspendLambda implements ComposeFunction2 {
  public final Context context;
  public final Uri mediaUri;
  public Object scope;

  public DurationLoaderCoroutine(Context context, Uri mediaUri, Continuation completion) {
    super(2, completion);
    this.context = context;
    this.mediaUri = mediaUri;
  }

  @Override
  public Continuation create(Object scope, Continuation completion) {
    DurationLoaderCoroutine coroutine = new DurationLoaderCoroutine(this.context, this.mediaUri, completion);
    coroutine.scope = scope;
    return coroutine;
  }

  @Override
  public Object invoke(Object p1, Object p2) {
    return ((DurationLoaderCoroutine) create((Scope) p1, (Continuation) p2)).invokeSuspend(KotlinUnit.INSTANCE);
  }

  @Override
  public Object invokeSuspend(Object obj) {
    CoroutineSingletons coroutinesuspended = CoroutineSingletons.COROUTINE_SUSPENDED;
    MathUtils.throwOnFailure(obj);
    Scope scope = (Scope) this.scope;
    Context context = this.context;
    Uri uri = this.mediaUri;
    Object result;
    try {
      MediaMetadataRetriever retriever = new MediaMetadataRetriever();
      try {
        // If setDataSource throws for an unreadable Uri, the outer catch handles it and the method
        // returns 0.
        retriever.setDataSource(context, uri);
        // 9 is METADATA_KEY_DURATION
        String value = retriever.extractMetadata(9);
        // Missing metadata or non-numeric text leaves the duration at 0; for example "abc" yields
        // 0, while "125000" yields 125000.
        long j = 0L;
        if (value != null) {
          Long parsed = StringsKt.toLongOrNull(value);
          if (parsed != null) {
            j = parsed;
          }
        }
        result = j;
      } finally {
        // This runs in finally, so the retriever is released even when setDataSource or
        // extractMetadata throws.
        retriever.release();
      }
    } catch (Throwable th) {
      // Any throwable becomes a failure value, which the return below maps to 0 instead of letting
      // it propagate.
      result = MathUtils.createFailure(th);
    }
    // result holds either a Long or a Failure, so a failed read and a true zero duration look the
    // same to the caller.
    return new Long(result instanceof Failure ? 0L : ((Number) result).longValue());
  }
}
