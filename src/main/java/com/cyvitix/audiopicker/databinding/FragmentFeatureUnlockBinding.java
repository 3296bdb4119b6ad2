/*
 * Binds the feature-unlock layout, a ConstraintLayout root, to nine required descendants: text
 * views, images, a card and a nested ConstraintLayout. inflate builds the tree and passes its root
 * to bind. bind checks the ids one by one and throws on the first absent view, naming it.
 * Otherwise it returns a binding that holds the root and every child.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvitix.audiopicker.R;

public final class FragmentFeatureUnlockBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView adText;

  @NonNull
  public final ImageView cross;

  @NonNull
  public final ImageView downChevron;

  /**
   * This is a separate ConstraintLayout found by id inside the root, not the root itself.
   */
  @NonNull
  public final ConstraintLayout goPro;

  @NonNull
  public final TextView goProHeadline;

  @NonNull
  public final TextView goProSubtext;

  @NonNull
  public final TextView titleText;

  /**
   * watchAd is typed as a CardView, so a view with this id that is not a CardView would fail at
   * the assignment after the lookup.
   */
  @NonNull
  public final CardView watchAd;

  @NonNull
  public final ImageView watchAdImage;

  /**
   * The constructor is private. Instances come only from bind, after all nine lookups have
   * succeeded.
   */
  private FragmentFeatureUnlockBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView adText, @NonNull ImageView cross, @NonNull ImageView downChevron,
      @NonNull ConstraintLayout goPro, @NonNull TextView goProHeadline,
      @NonNull TextView goProSubtext, @NonNull TextView titleText, @NonNull CardView watchAd,
      @NonNull ImageView watchAdImage) {
    this.rootView = rootView;
    this.adText = adText;
    this.cross = cross;
    this.downChevron = downChevron;
    this.goPro = goPro;
    this.goProHeadline = goProHeadline;
    this.goProSubtext = goProSubtext;
    this.titleText = titleText;
    this.watchAd = watchAd;
    this.watchAdImage = watchAdImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFeatureUnlockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFeatureUnlockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the layout root rather than parent. addView then
    // attaches it by hand, and this needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_feature_unlock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFeatureUnlockBinding bind(@NonNull View rootView) {
    int id;
    // Every failed lookup breaks out of this block to the throw below. id keeps the last id tried,
    // which is the one that was missing.
    missingId: {
      id = R.id.adText;
      TextView adText = ViewBindings.findChildViewById(rootView, id);
      if (adText == null) {
        break missingId;
      }

      id = R.id.cross;
      ImageView cross = ViewBindings.findChildViewById(rootView, id);
      if (cross == null) {
        break missingId;
      }

      id = R.id.downChevron;
      ImageView downChevron = ViewBindings.findChildViewById(rootView, id);
      if (downChevron == null) {
        break missingId;
      }

      id = R.id.goPro;
      ConstraintLayout goPro = ViewBindings.findChildViewById(rootView, id);
      if (goPro == null) {
        break missingId;
      }

      id = R.id.goProHeadline;
      TextView goProHeadline = ViewBindings.findChildViewById(rootView, id);
      if (goProHeadline == null) {
        break missingId;
      }

      id = R.id.goProSubtext;
      TextView goProSubtext = ViewBindings.findChildViewById(rootView, id);
      if (goProSubtext == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Lookups stop at the first miss. For example, if both watchAd and watchAdImage are absent,
      // the message names watchAd.
      id = R.id.watchAd;
      CardView watchAd = ViewBindings.findChildViewById(rootView, id);
      if (watchAd == null) {
        break missingId;
      }

      id = R.id.watchAdImage;
      ImageView watchAdImage = ViewBindings.findChildViewById(rootView, id);
      if (watchAdImage == null) {
        break missingId;
      }

      // Casting to ConstraintLayout throws ClassCastException if the inflated root is another
      // type.
      return new FragmentFeatureUnlockBinding((ConstraintLayout) rootView, adText, cross,
          downChevron, goPro, goProHeadline, goProSubtext, titleText, watchAd, watchAdImage);
    }
    // getResourceName converts the failed numeric id into its resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
