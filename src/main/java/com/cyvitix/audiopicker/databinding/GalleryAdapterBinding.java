/*
 * Binds the gallery_adapter layout, a RelativeLayout root holding an image, a circular progress
 * view and two text views, to final fields. inflate builds the root, and bind looks up the four
 * children by id, throwing with the resource name of the first one missing. The relativeLayout
 * field is the root itself, taken by a cast rather than a lookup.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.cyvitix.audiopicker.R_2;
import com.makeramen.roundedimageview.RoundedImageView;

public final class GalleryAdapterBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RoundedImageView imageViewGallery;

  @NonNull
  public final CircularProgressView progressView;

  /**
   * Same object as rootView, so this field and getRoot are interchangeable.
   */
  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView textViewGallery;

  @NonNull
  public final TextView textViewGalleryName;

  private GalleryAdapterBinding(@NonNull RelativeLayout rootView,
      @NonNull RoundedImageView imageViewGallery, @NonNull CircularProgressView progressView,
      @NonNull RelativeLayout relativeLayout, @NonNull TextView textViewGallery,
      @NonNull TextView textViewGalleryName) {
    this.rootView = rootView;
    this.imageViewGallery = imageViewGallery;
    this.progressView = progressView;
    this.relativeLayout = relativeLayout;
    this.textViewGallery = textViewGallery;
    this.textViewGalleryName = textViewGalleryName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static GalleryAdapterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GalleryAdapterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // As in the other bindings, parent only supplies layout params here. Attaching, if requested,
    // happens next and needs a non-null parent.
    View root = inflater.inflate(R_2.layout.gallery_adapter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryAdapterBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R_2.id.imageView_gallery;
      RoundedImageView imageViewGallery = ViewBindings.findChildViewById(rootView, id);
      if (imageViewGallery == null) {
        break missingId;
      }

      id = R_2.id.progressView;
      CircularProgressView progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      // No lookup here, because findChildViewById never matches the root, so the root is used
      // directly. This cast throws ClassCastException at once if the root is not a RelativeLayout,
      // before the two text view lookups run.
      RelativeLayout relativeLayout = (RelativeLayout) rootView;

      id = R_2.id.textView_gallery;
      TextView textViewGallery = ViewBindings.findChildViewById(rootView, id);
      if (textViewGallery == null) {
        break missingId;
      }

      id = R_2.id.textView_gallery_name;
      TextView textViewGalleryName = ViewBindings.findChildViewById(rootView, id);
      if (textViewGalleryName == null) {
        break missingId;
      }

      return new GalleryAdapterBinding((RelativeLayout) rootView, imageViewGallery, progressView,
          relativeLayout, textViewGallery, textViewGalleryName);
    }
    // id still holds the last id tried. If, say, textView_gallery is absent, the message names it
    // and textView_gallery_name is never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
