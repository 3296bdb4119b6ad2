/*
 * Binds the music_list_adapter layout, a LinearLayout root holding a bottom bar, two image views,
 * a number progress bar, a circular progress view, a text view and an unlock image, to final
 * fields. inflate creates the root and passes it to bind, which looks up seven children by id in
 * declaration order and takes the root itself as containerGallery. A binding exists only if every
 * lookup succeeds. Otherwise bind throws, naming the first id it could not find.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.cyvitix.audiopicker.R_2;

public final class MusicListAdapterBinding implements ViewBinding {
  /**
   * Holds the same object as containerGallery, because bind passes the one root for both.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout bottomBar;

  /**
   * Assigned in bind by casting the root, so it can never be absent, only of the wrong class.
   */
  @NonNull
  public final LinearLayout containerGallery;

  @NonNull
  public final ImageView imageviewMusicList;

  @NonNull
  public final ImageView imageviewMusicList2;

  @NonNull
  public final NumberProgressBar progressBarMusicList;

  @NonNull
  public final CircularProgressView progressBarPlayButton;

  @NonNull
  public final TextView textViewMusicName;

  @NonNull
  public final ImageView unlockImage;

  private MusicListAdapterBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout bottomBar, @NonNull LinearLayout containerGallery,
      @NonNull ImageView imageviewMusicList, @NonNull ImageView imageviewMusicList2,
      @NonNull NumberProgressBar progressBarMusicList,
      @NonNull CircularProgressView progressBarPlayButton, @NonNull TextView textViewMusicName,
      @NonNull ImageView unlockImage) {
    this.rootView = rootView;
    this.bottomBar = bottomBar;
    this.containerGallery = containerGallery;
    this.imageviewMusicList = imageviewMusicList;
    this.imageviewMusicList2 = imageviewMusicList2;
    this.progressBarMusicList = progressBarMusicList;
    this.progressBarPlayButton = progressBarPlayButton;
    this.textViewMusicName = textViewMusicName;
    this.unlockImage = unlockImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MusicListAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MusicListAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to build layout params here. Attaching is a separate step and
    // requires a non-null parent when attachToParent is true.
    View root = inflater.inflate(R_2.layout.music_list_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MusicListAdapterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R_2.id.bottom_bar;
      RelativeLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      // The cast runs right after bottom_bar is found. A missing bottom_bar is still reported
      // first, but a root that is not a LinearLayout then throws ClassCastException before the
      // image and progress lookups run.
      LinearLayout containerGallery = (LinearLayout) rootView;

      id = R_2.id.imageview_music_list;
      ImageView imageviewMusicList = ViewBindings.findChildViewById(rootView, id);
      if (imageviewMusicList == null) {
        break missingId;
      }

      id = R_2.id.imageview_music_list_2;
      ImageView imageviewMusicList2 = ViewBindings.findChildViewById(rootView, id);
      if (imageviewMusicList2 == null) {
        break missingId;
      }

      id = R_2.id.progressBar_musicList;
      // The generic result is cast to the declared type, so a view of another class under this id
      // throws ClassCastException rather than reaching the null check and breaking out.
      NumberProgressBar progressBarMusicList = ViewBindings.findChildViewById(rootView, id);
      if (progressBarMusicList == null) {
        break missingId;
      }

      id = R_2.id.progressBar_playButton;
      CircularProgressView progressBarPlayButton = ViewBindings.findChildViewById(rootView, id);
      if (progressBarPlayButton == null) {
        break missingId;
      }

      id = R_2.id.text_view_music_name;
      TextView textViewMusicName = ViewBindings.findChildViewById(rootView, id);
      if (textViewMusicName == null) {
        break missingId;
      }

      id = R_2.id.unlock_image;
      ImageView unlockImage = ViewBindings.findChildViewById(rootView, id);
      if (unlockImage == null) {
        break missingId;
      }

      // The root is cast again here, which cannot fail now because the same cast already succeeded
      // for containerGallery.
      return new MusicListAdapterBinding((LinearLayout) rootView, bottomBar, containerGallery,
          imageviewMusicList, imageviewMusicList2, progressBarMusicList, progressBarPlayButton,
          textViewMusicName, unlockImage);
    }
    // Example: if text_view_music_name is missing, id holds R_2.id.text_view_music_name at the
    // break, unlock_image is never checked, and the message ends with that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
