/*
 * Gives typed access to the add-music activity layout: a RelativeLayout root with one required
 * child, containerLayout. Both inflate overloads build the view tree and pass its root to bind.
 * bind either returns a binding that holds both views or throws an exception naming the missing
 * child.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvitix.audiopicker.R;

public final class ActivityAddMusicBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout containerLayout;

  private ActivityAddMusicBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerLayout) {
    this.rootView = rootView;
    this.containerLayout = containerLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAddMusicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAddMusicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false returns the layout's own root rather than the parent.
    // Attaching is then done by hand, so parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_add_music, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAddMusicBinding bind(@NonNull View rootView) {
    int id;
    // A break from this labelled block skips the return and falls to the throw, while id still
    // holds the lookup that failed.
    missingId: {
      id = R.id.containerLayout;
      RelativeLayout containerLayout = ViewBindings.findChildViewById(rootView, id);
      if (containerLayout == null) {
        break missingId;
      }

      return new ActivityAddMusicBinding((RelativeLayout) rootView, containerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
