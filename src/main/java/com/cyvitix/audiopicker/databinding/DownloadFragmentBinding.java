/*
 * Binds the download fragment layout, a RelativeLayout root, to its progress view, text views, a
 * guideline and an inner linear layout. inflate builds the tree and passes the root to bind. bind
 * looks up each required child in order and throws on the first absent one. The root itself fills
 * two fields, rootView and downloadFragmentLayout, so callers can reach it either through getRoot
 * or through the public field.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.guilhe.circularprogressview.CircularProgressView;
import com.cyvitix.audiopicker.R;

public final class DownloadFragmentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView backTextViewDowload;

  @NonNull
  public final TextView buttonCancelDownload;

  @NonNull
  public final CircularProgressView circularProgress;

  @NonNull
  public final LinearLayout dowloadFragmentLinearLayout;

  /**
   * Refers to the same object as rootView. bind fills it from the root rather than by an id
   * lookup.
   */
  @NonNull
  public final RelativeLayout downloadFragmentLayout;

  /**
   * A Guideline is a ConstraintLayout positioning helper. It still has to be present, or bind
   * throws.
   */
  @NonNull
  public final Guideline guideline35;

  @NonNull
  public final TextView textView2;

  @NonNull
  public final TextView textViewListCategory;

  @NonNull
  public final TextView textViewProgressMusic;

  @NonNull
  public final TextView textViewUseMusic;

  /**
   * The constructor is private, so every instance comes from bind with all eleven references
   * already checked.
   */
  private DownloadFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView backTextViewDowload, @NonNull TextView buttonCancelDownload,
      @NonNull CircularProgressView circularProgress,
      @NonNull LinearLayout dowloadFragmentLinearLayout,
      @NonNull RelativeLayout downloadFragmentLayout, @NonNull Guideline guideline35,
      @NonNull TextView textView2, @NonNull TextView textViewListCategory,
      @NonNull TextView textViewProgressMusic, @NonNull TextView textViewUseMusic) {
    this.rootView = rootView;
    this.backTextViewDowload = backTextViewDowload;
    this.buttonCancelDownload = buttonCancelDownload;
    this.circularProgress = circularProgress;
    this.dowloadFragmentLinearLayout = dowloadFragmentLinearLayout;
    this.downloadFragmentLayout = downloadFragmentLayout;
    this.guideline35 = guideline35;
    this.textView2 = textView2;
    this.textViewListCategory = textViewListCategory;
    this.textViewProgressMusic = textViewProgressMusic;
    this.textViewUseMusic = textViewUseMusic;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the root view rather than the parent. Attaching
    // is done afterwards by hand and then needs a non-null parent.
    View root = inflater.inflate(R.layout.download_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadFragmentBinding bind(@NonNull View rootView) {
    // id lives outside the labelled block so the code after it can report which lookup failed.
    int id;
    missingId: {
      id = R.id.back_textView_dowload;
      TextView backTextViewDowload = ViewBindings.findChildViewById(rootView, id);
      if (backTextViewDowload == null) {
        break missingId;
      }

      id = R.id.button_cancel_download;
      TextView buttonCancelDownload = ViewBindings.findChildViewById(rootView, id);
      if (buttonCancelDownload == null) {
        break missingId;
      }

      id = R.id.circularProgress;
      CircularProgressView circularProgress = ViewBindings.findChildViewById(rootView, id);
      if (circularProgress == null) {
        break missingId;
      }

      id = R.id.dowloadFragmentLinearLayout;
      LinearLayout dowloadFragmentLinearLayout = ViewBindings.findChildViewById(rootView, id);
      if (dowloadFragmentLinearLayout == null) {
        break missingId;
      }

      // There is no lookup and id is not changed here, because the root is used directly. This
      // step cannot break out; only the cast can fail, with ClassCastException if the root is not
      // a RelativeLayout.
      RelativeLayout downloadFragmentLayout = (RelativeLayout) rootView;

      id = R.id.guideline35;
      Guideline guideline35 = ViewBindings.findChildViewById(rootView, id);
      if (guideline35 == null) {
        break missingId;
      }

      id = R.id.textView2;
      TextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.textView_list_category;
      TextView textViewListCategory = ViewBindings.findChildViewById(rootView, id);
      if (textViewListCategory == null) {
        break missingId;
      }

      id = R.id.textView_progress_music;
      TextView textViewProgressMusic = ViewBindings.findChildViewById(rootView, id);
      if (textViewProgressMusic == null) {
        break missingId;
      }

      id = R.id.textView_use_music;
      TextView textViewUseMusic = ViewBindings.findChildViewById(rootView, id);
      if (textViewUseMusic == null) {
        break missingId;
      }

      // rootView is passed twice, once as the root and once already cast as
      // downloadFragmentLayout, so both fields point to the same view.
      return new DownloadFragmentBinding((RelativeLayout) rootView, backTextViewDowload,
          buttonCancelDownload, circularProgress, dowloadFragmentLinearLayout, downloadFragmentLayout,
          guideline35, textView2, textViewListCategory, textViewProgressMusic, textViewUseMusic);
    }
    // Example: if textView_use_music is the first view missing, id still holds
    // R.id.textView_use_music, and the message ends with that id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
