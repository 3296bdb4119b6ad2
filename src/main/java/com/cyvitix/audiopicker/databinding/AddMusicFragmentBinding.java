/*
 * Binds the add-music fragment layout, whose root is a LinearLayout, to eight required descendant
 * views, one of them an included layout wrapped in its own binding. inflate builds the tree and
 * hands its root to bind. bind looks up each view in a fixed order and stops at the first one that
 * is absent, throwing with that view's resource name. A caller therefore gets either a binding
 * with every field filled or an exception, never a partly filled binding.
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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.cyvitix.audiopicker.R;

public final class AddMusicFragmentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final RelativeLayout btnCancel;

  @NonNull
  public final RelativeLayout btnCancelStart;

  @NonNull
  public final CoordinatorLayout coordinatorLayout;

  /**
   * Holds a nested binding rather than a raw view, so the included layout's own children are
   * reached through this object.
   */
  @NonNull
  public final ItemDefaultBinding defaultItemLayout;

  @NonNull
  public final ImageView ivBackStart;

  @NonNull
  public final RecyclerView recyclerViewGallery;

  @NonNull
  public final TextView tvCancel;

  /**
   * The constructor is private, so instances come only from bind, after every view has been found.
   */
  private AddMusicFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull RelativeLayout btnCancel,
      @NonNull RelativeLayout btnCancelStart, @NonNull CoordinatorLayout coordinatorLayout,
      @NonNull ItemDefaultBinding defaultItemLayout, @NonNull ImageView ivBackStart,
      @NonNull RecyclerView recyclerViewGallery, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnCancel = btnCancel;
    this.btnCancelStart = btnCancelStart;
    this.coordinatorLayout = coordinatorLayout;
    this.defaultItemLayout = defaultItemLayout;
    this.ivBackStart = ivBackStart;
    this.recyclerViewGallery = recyclerViewGallery;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AddMusicFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AddMusicFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes the call return the layout root rather than
    // parent. The root is then added by hand, which needs a non-null parent.
    View root = inflater.inflate(R.layout.add_music_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AddMusicFragmentBinding bind(@NonNull View rootView) {
    // id is declared outside the block so the throw after it can still read the id of the lookup
    // that failed.
    int id;
    // Each failed lookup breaks out of this block. The checks run in the order written, so if both
    // btn_cancel and tv_cancel are missing, the message names btn_cancel.
    missingId: {
      id = R.id.appBarLayout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_cancel;
      RelativeLayout btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_cancel_start;
      RelativeLayout btnCancelStart = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelStart == null) {
        break missingId;
      }

      id = R.id.coordinatorLayout;
      CoordinatorLayout coordinatorLayout = ViewBindings.findChildViewById(rootView, id);
      if (coordinatorLayout == null) {
        break missingId;
      }

      id = R.id.defaultItemLayout;
      // This view is fetched as a plain View because it is the root of an included layout and is
      // passed on whole to ItemDefaultBinding.bind.
      View defaultItemLayout = ViewBindings.findChildViewById(rootView, id);
      if (defaultItemLayout == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, and only after its root view has
      // been found.
      ItemDefaultBinding binding_defaultItemLayout = ItemDefaultBinding.bind(defaultItemLayout);

      id = R.id.iv_back_start;
      ImageView ivBackStart = ViewBindings.findChildViewById(rootView, id);
      if (ivBackStart == null) {
        break missingId;
      }

      id = R.id.recyclerView_gallery;
      RecyclerView recyclerViewGallery = ViewBindings.findChildViewById(rootView, id);
      if (recyclerViewGallery == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException when rootView is of another type.
      return new AddMusicFragmentBinding((LinearLayout) rootView, appBarLayout, btnCancel,
          btnCancelStart, coordinatorLayout, binding_defaultItemLayout, ivBackStart,
          recyclerViewGallery, tvCancel);
    }
    // getResourceName turns the numeric id into its readable resource name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
