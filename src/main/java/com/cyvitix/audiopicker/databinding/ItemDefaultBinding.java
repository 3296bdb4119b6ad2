/*
 * Binds the item_default layout, a RelativeLayout root holding a card, three LinearLayout entries
 * and a guideline, to final fields. inflate creates the root and passes it to bind, which resolves
 * five children by id in declaration order and takes the root itself as relativeLayout. It then
 * either builds the binding or throws, naming the first id it failed to find.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvitix.audiopicker.R_2;

public final class ItemDefaultBinding implements ViewBinding {
  /**
   * The same view is also exposed as relativeLayout, since bind passes the one root object to
   * both.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvExtractAudioFromVideo;

  @NonNull
  public final LinearLayout ivExtractAudioFromVideo;

  @NonNull
  public final LinearLayout ivMyMusic;

  @NonNull
  public final LinearLayout ivRecord;

  /**
   * Filled by a cast of the root in bind, not by a lookup, so it can be of the wrong class but
   * never missing.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final Guideline verticalGuideline50Percent;

  private ItemDefaultBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvExtractAudioFromVideo, @NonNull LinearLayout ivExtractAudioFromVideo,
      @NonNull LinearLayout ivMyMusic, @NonNull LinearLayout ivRecord,
      @NonNull RelativeLayout relativeLayout, @NonNull Guideline verticalGuideline50Percent) {
    this.rootView = rootView;
    this.cvExtractAudioFromVideo = cvExtractAudioFromVideo;
    this.ivExtractAudioFromVideo = ivExtractAudioFromVideo;
    this.ivMyMusic = ivMyMusic;
    this.ivRecord = ivRecord;
    this.relativeLayout = relativeLayout;
    this.verticalGuideline50Percent = verticalGuideline50Percent;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent supplies only layout params here. Attaching happens below and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R_2.layout.item_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDefaultBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R_2.id.cv_extract_audio_from_video;
      CardView cvExtractAudioFromVideo = ViewBindings.findChildViewById(rootView, id);
      if (cvExtractAudioFromVideo == null) {
        break missingId;
      }

      id = R_2.id.iv_extract_audio_from_video;
      LinearLayout ivExtractAudioFromVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivExtractAudioFromVideo == null) {
        break missingId;
      }

      id = R_2.id.iv_my_music;
      LinearLayout ivMyMusic = ViewBindings.findChildViewById(rootView, id);
      if (ivMyMusic == null) {
        break missingId;
      }

      id = R_2.id.iv_record;
      LinearLayout ivRecord = ViewBindings.findChildViewById(rootView, id);
      if (ivRecord == null) {
        break missingId;
      }

      // findChildViewById would not find the root, so the root is cast directly. A root that is
      // not a RelativeLayout throws ClassCastException here, before the guideline lookup and
      // before any missing-view error for it.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R_2.id.vertical_guideline_50_percent;
      // This lookup still runs after the cast, so a layout lacking vertical_guideline_50_percent
      // reports that id even when the four earlier views were found.
      Guideline verticalGuideline50Percent = ViewBindings.findChildViewById(rootView, id);
      if (verticalGuideline50Percent == null) {
        break missingId;
      }

      return new ItemDefaultBinding((RelativeLayout) rootView, cvExtractAudioFromVideo,
          ivExtractAudioFromVideo, ivMyMusic, ivRecord, relativeLayout, verticalGuideline50Percent);
    }
    // Example: if iv_my_music is missing, id is R_2.id.iv_my_music at the break, iv_record is
    // never looked up, and the message names iv_my_music.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
