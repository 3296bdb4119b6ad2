/*
 * Wraps the custom picker fragment layout, a FrameLayout root with no child views for bind to look
 * up. The binding exposes only the root.
 */
package com.cyvitix.audiopicker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.cyvitix.audiopicker.R;

public final class FragmentCustomPickerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private FragmentCustomPickerBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomPickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCustomPickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached returns the layout root itself. addView attaches it only when asked,
    // and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_custom_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomPickerBinding bind(@NonNull View rootView) {
    // The parameter annotation is not checked at runtime. Without this test, a null view would
    // pass the cast, because casting null succeeds, and the result would be a binding with a null
    // root.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a FrameLayout.
    return new FragmentCustomPickerBinding((FrameLayout) rootView);
  }
}
