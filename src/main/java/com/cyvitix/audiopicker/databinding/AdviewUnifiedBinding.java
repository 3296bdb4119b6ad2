/*
 * Binds the unified native-ad layout, whose root is a Google Mobile Ads NativeAdView, to five
 * required child views. inflate builds the tree and passes its root to bind. bind looks up each
 * child in turn and throws, naming the first one that is absent. Otherwise it returns a binding
 * that holds the root and all five children.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.cyvitix.audiopicker.R;

public final class AdviewUnifiedBinding implements ViewBinding {
  /**
   * getRoot returns this field typed as NativeAdView, so callers need no cast to reach the ad
   * view's own methods.
   */
  @NonNull
  private final NativeAdView rootView;

  @NonNull
  public final TextView adCallToAction;

  @NonNull
  public final TextView adHeadline;

  @NonNull
  public final ImageView adImage;

  @NonNull
  public final MediaView adMedia;

  @NonNull
  public final LinearLayout adViewSubContainer;

  private AdviewUnifiedBinding(@NonNull NativeAdView rootView,
      @NonNull TextView adCallToAction, @NonNull TextView adHeadline, @NonNull ImageView adImage,
      @NonNull MediaView adMedia, @NonNull LinearLayout adViewSubContainer) {
    this.rootView = rootView;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
    this.adImage = adImage;
    this.adMedia = adMedia;
    this.adViewSubContainer = adViewSubContainer;
  }

  @Override
  @NonNull
  public NativeAdView getRoot() {
    return rootView;
  }

  @NonNull
  public static AdviewUnifiedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AdviewUnifiedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root instead of parent. It is added by hand only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.adview_unified, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AdviewUnifiedBinding bind(@NonNull View rootView) {
    int id;
    // A break here skips the return and jumps to the throw, with id left at the lookup that
    // failed.
    missingId: {
      id = R.id.ad_call_to_action;
      TextView adCallToAction = ViewBindings.findChildViewById(rootView, id);
      if (adCallToAction == null) {
        break missingId;
      }

      id = R.id.ad_headline;
      TextView adHeadline = ViewBindings.findChildViewById(rootView, id);
      if (adHeadline == null) {
        break missingId;
      }

      id = R.id.ad_image;
      ImageView adImage = ViewBindings.findChildViewById(rootView, id);
      if (adImage == null) {
        break missingId;
      }

      id = R.id.ad_media;
      // MediaView comes from the ads library. It is found like any other view and is just as
      // required: without it, bind throws.
      MediaView adMedia = ViewBindings.findChildViewById(rootView, id);
      if (adMedia == null) {
        break missingId;
      }

      id = R.id.adViewSubContainer;
      LinearLayout adViewSubContainer = ViewBindings.findChildViewById(rootView, id);
      if (adViewSubContainer == null) {
        break missingId;
      }

      // Casting to NativeAdView throws ClassCastException if the inflated root is another type.
      return new AdviewUnifiedBinding((NativeAdView) rootView, adCallToAction, adHeadline, adImage,
          adMedia, adViewSubContainer);
    }
    // getResourceName turns the failed numeric id into its resource name, so the message
    // identifies the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
