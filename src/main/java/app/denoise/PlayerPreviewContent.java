/*
 * Composable lambda that calls PlayerScreen.VideoPlayer again with the arguments captured at
 * construction, so the player content can be recomposed. The second argument to invoke is ignored.
 */
package app.denoise;

import android.net.Uri;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import app.functions.ComposeFunction2;

import app.ui.LambdaDispatcher0;

import app.results.KotlinUnit;

public final class PlayerPreviewContent implements ComposeFunction2 {
  public final Uri primaryUri;
  public final Uri fallbackUri;
  public final boolean autoPlay;
  public final LambdaDispatcher0 settings;
  public final PlayerCallbacks callback;
  /**
   * Changed-flags bit field from the original call; it is adjusted before being passed back.
   */
  public final int flags;

  public PlayerPreviewContent(Uri primaryUri, Uri fallbackUri, boolean autoPlay, LambdaDispatcher0 settings, PlayerCallbacks callback, int flags) {
    this.primaryUri = primaryUri;
    this.fallbackUri = fallbackUri;
    this.autoPlay = autoPlay;
    this.settings = settings;
    this.callback = callback;
    this.flags = flags;
  }

  @Override
  public Object invoke(Object composer, Object p1) {
    // OR-ing with 1 sets the low bit before updateChangedFlags converts the flags; for example,
    // flags 6 become 7.
    PlayerScreen.VideoPlayer(this.primaryUri, this.fallbackUri, this.autoPlay, this.settings, this.callback, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
    return KotlinUnit.INSTANCE;
  }
}
